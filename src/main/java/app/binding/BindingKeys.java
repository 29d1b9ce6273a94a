/*
 * Builds a static table from small integer ids to property-name strings, filled once when the
 * class loads.
 */
package app.binding;

import android.util.SparseArray;

public abstract class BindingKeys {
    public static final SparseArray keys;

    static {
        // The capacity of 13 matches the thirteen entries put below, ids 0 through 12; each id is
        // its own key, so looking up an id outside that range returns null.
        SparseArray sparseArray = new SparseArray(13);
        keys = sparseArray;
        sparseArray.put(0, "_all");
        sparseArray.put(1, "icon");
        sparseArray.put(2, "onClick");
        sparseArray.put(3, "showArrow");
        sparseArray.put(4, "showDivider");
        sparseArray.put(5, "showValue");
        sparseArray.put(6, "title");
        sparseArray.put(7, "titleBold");
        sparseArray.put(8, "titleColor");
        sparseArray.put(9, "value");
        sparseArray.put(10, "valueBold");
        sparseArray.put(11, "valueColor");
        sparseArray.put(12, "viewModel");
    }
}
