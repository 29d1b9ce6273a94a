/*
 * Click listener that hands a list item's index to a callback. Kind 1 is the item click; it is
 * the only kind in use.
 */
package com.lorrizo.voca.widgets

import android.view.View

class ItemClickListener(
    private val callback: (Int) -> Unit,
    private val index: Int,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (kind == 1) callback(index)
    }
}
