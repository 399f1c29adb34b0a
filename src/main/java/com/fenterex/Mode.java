/*
 * Choice of PDF417 compaction, with one constant for each mode.
 */
package com.fenterex;

/**
 * PDF417 compaction modes; AUTO switches between the others as the text needs.
 */
public enum Mode {
    AUTO,
    ALPHA,
    BYTE,
    NUMERIC
}
