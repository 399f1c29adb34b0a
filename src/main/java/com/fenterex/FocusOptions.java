package com.fenterex;

/**
 * Focus settings that the scan screen hands to {@link AutoFocusHelper} with its camera.
 */
public class FocusOptions {
}
