/*
 * Holds thirteen int constants: _all is 0, and the other twelve names follow in alphabetical order
 * from icon at 1 to viewModel at 12.
 */
package com.lorrizo.request;

public class BR {
    public static final int _all = 0;
    public static final int icon = 1;
    public static final int onClick = 2;
    public static final int showArrow = 3;
    public static final int showDivider = 4;
    public static final int showValue = 5;
    public static final int title = 6;
    public static final int titleBold = 7;
    public static final int titleColor = 8;
    public static final int value = 9;
    public static final int valueBold = 10;
    public static final int valueColor = 11;
    public static final int viewModel = 12;
}
