package com.fenterex;

/**
 * One pair of data characters of a DataBar Expanded row, as a {@link PatternGroup} lists them.
 */
final class Element {
}
