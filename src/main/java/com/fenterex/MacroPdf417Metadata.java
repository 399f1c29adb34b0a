/*
 * Empty holder that Pdf417Reader attaches to a result when the segment builder returns one.
 */
package com.fenterex;

public final class MacroPdf417Metadata {
}
