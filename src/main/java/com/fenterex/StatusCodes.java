/*
 * Holds five public, mutable static int codes, each set to zero at start.
 */
package com.fenterex;

public class StatusCodes {
    public static int codeFirst = 0;
    public static int codeSecond = 0;
    public static int codeThird = 0;
    public static int codeFourth = 0;
    public static int codeFifth = 0;
}
