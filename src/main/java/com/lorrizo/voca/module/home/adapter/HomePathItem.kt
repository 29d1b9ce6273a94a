package com.lorrizo.voca.module.home.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Home Path RV 多 ViewType 协议。
 *
 * 每种 ViewType 渲染自己的布局，互不干扰。
 */
interface HomePathItem : MultiItemEntity {
    /**
     * itemType picks the layout that HomePathAdapter registered through addItemType.
     */
    override val itemType: Int
}
