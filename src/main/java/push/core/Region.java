/*
 * Lists five regions; ordinal order follows declaration, China first.
 */
package push.core;

public enum Region {
    China,
    Global,
    Europe,
    Russia,
    India,
}
