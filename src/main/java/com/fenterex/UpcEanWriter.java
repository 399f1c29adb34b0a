/*
 * Gives every UPC/EAN writer a default margin equal to the length of UpcEanReader's guard pattern.
 */
package com.fenterex;

public abstract class UpcEanWriter extends OneDimensionalWriter {

    @Override
    public int getDefaultMargin() {
        return UpcEanReader.GUARD_PATTERN.length;
    }
}
