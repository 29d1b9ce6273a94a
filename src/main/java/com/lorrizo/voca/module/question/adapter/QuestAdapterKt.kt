/*
 * Helpers for question lists: item spacing in dp, guarded by a tag key, and colouring of
 * case-insensitive phrase matches in a string.
 */
@file:JvmName("QuestAdapterKt")

package com.lorrizo.voca.module.question.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.recyclerview.widget.RecyclerView
import com.lorrizo.voca.cn.R

/**
 * Truncates, so 12 dp gives 33 px at density 2.75 and 18 px at density 1.5.
 */
private fun RecyclerView.dp(v: Int): Int {
    val d = resources.displayMetrics.density
    return (v * d).toInt()
}

/**
 * 在 RecyclerView 上添加等距间隔（水平 & 垂直）。
 * key 用于防重复添加相同的装饰。
 */
internal fun RecyclerView.addOrReplaceSpacing(key: String, hSpaceDp: Int = 12, vSpaceDp: Int = 12) {
    // Reusing the same key does nothing; a new key removes every existing decoration, not only
    // earlier spacing.
    if (getTag(R.id.tag_spacing_key) == key) return
    // 移除所有旧的 item decorations
    while (itemDecorationCount > 0) removeItemDecorationAt(0)
    // 添加新的间隔
    addItemDecoration(SimpleSpaceDecoration(dp(hSpaceDp), dp(vSpaceDp)))
    setTag(R.id.tag_spacing_key, key)
}

/** 在字符串里高亮显示一组短语（忽略大小写） */
private fun highlightPhrases(text: String, phrases: List<String>, color: Int): CharSequence {
    val sp = SpannableString(text)
    phrases.forEach { p ->
        if (p.isBlank()) return@forEach
        var start = text.indexOf(p, ignoreCase = true)
        while (start >= 0) {
            val end = start + p.length
            sp.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The search resumes at the end of each match, so matches never overlap: "aaa" with
            // phrase "aa" colours only the first two characters.
            start = text.indexOf(p, end, ignoreCase = true)
        }
    }
    return sp
}

internal fun applyHighlight(text: String, phrases: List<String>, color: Int): CharSequence {
    // Blank text, an empty phrase list or colour 0 returns the text unchanged.
    if (text.isBlank() || phrases.isEmpty() || color == 0) return text
    return highlightPhrases(text, phrases, color)
}
