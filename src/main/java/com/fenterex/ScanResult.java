/*
 * Holds the text of one scan screen answer; it is created within the package, by
 * parseActivityResult.
 */
package com.fenterex;

/**
 * The answer of the scan screen that {@link ScanIntegrator#parseActivityResult} reads.
 */
public final class ScanResult {

    private final String contents;

    ScanResult(String contents) {
        this.contents = contents;
    }

    /** @return the text of the code read, or null when the scan was cancelled or timed out */
    public String getContents() {
        return contents;
    }
}
