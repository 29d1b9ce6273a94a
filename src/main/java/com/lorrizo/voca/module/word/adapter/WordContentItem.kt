/*
 * Wraps a WordItem so WordAdapter binds it with the word row layout.
 */
package com.lorrizo.voca.module.word.adapter

import com.lorrizo.voca.model.vo.WordItem

/** A real vocabulary row */
data class WordContentItem(val wordItem: WordItem) : WordUiItem {
    override val itemType = WordAdapter.TYPE_CONTENT
}
