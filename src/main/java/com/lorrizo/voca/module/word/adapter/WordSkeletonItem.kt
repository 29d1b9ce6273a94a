package com.lorrizo.voca.module.word.adapter

/** Placeholder shown while loading */
data class WordSkeletonItem(val index: Int) : WordUiItem {
    /**
     * Picks the skeleton layout. The index keeps the placeholders unequal.
     */
    override val itemType = WordAdapter.TYPE_SKELETON
}
