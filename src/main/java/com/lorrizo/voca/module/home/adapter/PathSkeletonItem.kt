/*
 * A placeholder row whose index only sets its sideways offset.
 */
package com.lorrizo.voca.module.home.adapter

data class PathSkeletonItem(val indexInUnit: Int) : HomePathItem {
    override val itemType: Int = TYPE_PATH_SKELETON
}
