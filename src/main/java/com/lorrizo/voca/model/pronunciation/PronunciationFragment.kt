package com.lorrizo.voca.model.pronunciation

/** 句子的一段片段及其高亮范围。 */
data class PronunciationFragment(
    val text: String,
    val highlightStart: Int,
    val highlightLength: Int
)
