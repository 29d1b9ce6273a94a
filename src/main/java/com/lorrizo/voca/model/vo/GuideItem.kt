/*
 * List entry pairing a caller-given view type with an integer resId.
 */
package com.lorrizo.voca.model.vo

import com.chad.library.adapter.base.entity.MultiItemEntity

data class GuideItem(
    override val itemType: Int,
    val resId: Int
) : MultiItemEntity
