/*
 * Describes one page of selectable options as an immutable value. It implements MultiItemEntity,
 * so a multi-type adapter picks the page's layout from itemType.
 */
package com.lorrizo.voca.model.vo

import com.chad.library.adapter.base.entity.MultiItemEntity

data class QuestPage(
    val id: String,
    override val itemType: Int,
    val optionStyle: Int,
    val title: String,
    /** 可选副标题/提示语 */
    val subtitle: String? = null,
    /** 是否允许多选 */
    val multiSelect: Boolean = false,
    /** 最少选择数 */
    val minSelect: Int = 1,
    /** 是否显示搜索栏 */
    val showSearch: Boolean = false,
    /** 选项的布局方式 */
    val optionLayout: OptionLayout = OptionLayout.LIST,
    val options: List<OptionItem> = emptyList()
) : MultiItemEntity
