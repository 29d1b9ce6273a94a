/*
 * Option list entry: view type, key and text, with optional description, icon and emoji.
 */
package com.lorrizo.voca.model.vo

import com.chad.library.adapter.base.entity.MultiItemEntity

data class OptionItem(
    override val itemType: Int,
    val key: String,
    val text: String,
    val desc: String? = null,
    val iconRes: Int? = null,
    val emoji: String? = null
) : MultiItemEntity
