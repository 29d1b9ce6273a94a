/*
 * Holds a single public static array of twelve fixed int values, shared by every reader.
 */
package androidx.recyclerview;

public final class R$styleable {
    public static final int[] a = {16842948, 16842987, 16842993, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969293, 2130969647, 2130969716, 2130969728};
}
