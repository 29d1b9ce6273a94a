/*
 * Home path list item that carries a TAUnit and reports item type 13 to the adapter.
 */
package com.lorrizo.voca.module.home.adapter

import com.lorrizo.request.data.TAUnit

data class PathUnitDividerItem(
    val unit: TAUnit,
) : HomePathItem {
    override val itemType: Int = 13
}
