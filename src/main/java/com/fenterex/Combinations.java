/*
 * Computes binomial coefficients and uses them to count matches over an array of radices.
 * countMatches walks every position but the last, trying each value below that position's radix.
 * For each value it adds a binomial count and subtracts corrections tied to target_max_sum, and
 * optionally a repeat deduction. binomial does all its arithmetic in int.
 */
package com.fenterex;

/**
 * 组合数计算
 */
public final class Combinations {

    /**
     * 计算组合数
     *
     * @param n 元素总数
     * @param k 选取数量
     * @return 组合数
     */
    private static int binomial(int n, int k) {
        // Multiplies n down to max(k, n-k)+1, dividing by 1..min(k, n-k) along the way, so each
        // partial result is an exact integer; for n=5, k=2 it computes 5/1=5, then 20/2=10.
        int result = 1;
        int nmk = n - k;
        int kk = nmk > k ? nmk : k;
        nmk = nmk > k ? k : nmk;
        int i = 1;
        for (; n > kk; n--) {
            int res = n * result;
            if (i <= nmk)
                result = res / i++;
            else
                result = res;
        }
        // Applies any divisors the loop did not use; k=0 or k=n leaves none, so the result is 1.
        while (i <= nmk) {
            result /= i++;
        }
        return result;
    }

    /**
     * 计算匹配数量
     *
     * @param radices 各位的基数
     * @param target_max_sum 目标上限
     * @param allow_repeat 是否扣除重复项
     * @return 匹配数量
     */
    public static int countMatches(final int[] radices, int target_max_sum, boolean allow_repeat) {
        int num_matches = 0;

        int num_sum_parts = radices.length;
        int sum_of_radices = 0;
        for (int value : radices) sum_of_radices += value;

        // 剩余各位基数之和
        int remaining_sum = sum_of_radices;
        int mask = 0;
        // With zero or one radix the loop never runs and the result is 0; afterwards remaining_sum
        // drops by the larger of radices[i] and 1.
        for (int i = 0; i < num_sum_parts - 1; i++) {
            mask |= 1 << i;
            int value = 1;
            for (; value < radices[i]; value++) {
                int count = remaining_sum - value;
                int parts_left = num_sum_parts - i;
                int newCombinations = binomial(count - 1, parts_left - 2);
                // Bit i stays set in mask until the first value at this position has been counted,
                // so this deduction is never taken for that first value.
                if (allow_repeat && (mask == 0)) {
                    int rObjects = parts_left - 1;
                    if (count - rObjects >= rObjects)
                        newCombinations -= binomial(count - rObjects - 1, parts_left - 2);
                }
                if (parts_left - 1 > 1) {
                    int adjustment = 0;
                    for (int j = count - parts_left + 2; j > target_max_sum; j--)
                        adjustment += binomial(count - j - 1, parts_left - 3);
                    newCombinations -= adjustment * (num_sum_parts - i - 1);
                } else if (count > target_max_sum) {
                    --newCombinations;
                }
                num_matches += newCombinations;
                mask &= ~(1 << i);
            }
            remaining_sum -= value;
        }
        return num_matches;
    }
}
