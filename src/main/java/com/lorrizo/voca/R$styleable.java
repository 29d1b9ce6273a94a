/*
 * Holds five public static final int arrays with two, two, one, four and seven entries; each array
 * lists its values in ascending order.
 */
package com.lorrizo.voca;

public final class R$styleable {
    public static final int[] firstPairIds = {2130968632, 2130968634};
    public static final int[] secondPairIds = {2130969778, 2130969802};
    public static final int[] singleIds = {2130969192};
    public static final int[] quadIds = {2130969206, 2130969207, 2130969208, 2130969209};
    public static final int[] septIds = {2130969619, 2130969620, 2130969621, 2130969622, 2130969623, 2130969624, 2130969625};
}
