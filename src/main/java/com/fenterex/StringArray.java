/*
 * Fixed-size string holder whose get and set go straight to the backing array, so an out-of-range
 * index throws ArrayIndexOutOfBoundsException.
 */
package com.fenterex;

public class StringArray {
    private final String[] values;

    public StringArray(int arraySize) {
        values = new String[arraySize];
    }

    public String get(int index) {
        return values[index];
    }

    public void set(int index, String s) {
        values[index] = s;
    }
}
