/*
 * Tallies how often each int code occurs and returns every code that shares the highest tally.
 */
package com.fenterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class MostFrequentCounter {

    private final Map<Integer, Integer> counts = new HashMap<>();

    /**
     * A code not seen before is stored with count 1.
     */
    void increment(int code) {
        Integer count = counts.get(code);
        if (count == null) {
            count = 0;
        }
        count += 1;
        counts.put(code, count);
    }

    // the codes with the largest count
    int[] getMostFrequent() {
        List<Integer> mostFrequent = new ArrayList<>();
        // Every stored count is at least 1, so starting at -1 means the first entry always sets
        // the maximum. Counts {5:2, 7:2, 9:1} give 5 and 7 in HashMap iteration order, and an
        // empty map gives an empty array.
        int maxCount = -1;
        for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
            if (entry.getValue() > maxCount) {
                maxCount = entry.getValue();
                mostFrequent.clear();
            } else if (entry.getValue() != maxCount) {
                continue;
            }
            mostFrequent.add(entry.getKey());
        }
        return CollectionUtils.toIntArray(mostFrequent);
    }
}
