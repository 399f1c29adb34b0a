/*
 * Copies a collection of Integer into an int array in iteration order.
 */
package com.fenterex;

import java.util.Collection;

final class CollectionUtils {

    private CollectionUtils() {
    }

    static int[] toIntArray(Collection<Integer> values) {
        int[] result = new int[values.size()];
        int i = 0;
        for (Integer value : values) {
            // Unboxing a null element throws NullPointerException.
            result[i++] = value;
        }
        return result;
    }
}
