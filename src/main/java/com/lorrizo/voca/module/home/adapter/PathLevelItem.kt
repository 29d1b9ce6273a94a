/*
 * A level row: one topic and its index within the unit, typed 12.
 */
package com.lorrizo.voca.module.home.adapter

import com.lorrizo.request.data.TAList

data class PathLevelItem(
    val topic: TAList,
    val indexInUnit: Int,
) : HomePathItem {
    // 对应 TYPE_PATH_LEVEL
    override val itemType: Int = 12
}
