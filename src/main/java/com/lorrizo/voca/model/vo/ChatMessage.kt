/*
 * Immutable chat message holding text, optional tokens and correction result, and UI flags for
 * audio, translation and hiding; its role chooses the list view type.
 */
package com.lorrizo.voca.model.vo

import android.os.SystemClock
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorrizo.request.data.CorrectionResult

/**
 * All fields are val, so any state change needs a new instance, such as from copy(), and equality
 * compares the flags too.
 */
data class ChatMessage(
    val id: String,
    val role: ChatRole,
    val text: String,
    val tokens: List<String>? = null,
    val tsMs: Long = SystemClock.uptimeMillis(),
    val correctionResult: CorrectionResult? = null,
    val showCorrectionPanel: Boolean = false,
     val isLoadingAudio: Boolean = false, //TTS请求
     val isPlayingAudio: Boolean = false, // 是否正在播放音频
    // --- 用于控制和管理翻译视图的状态 ---
    val isTranslating: Boolean = false,         // 是否正在请求翻译
    val translation: String? = null,            // 翻译结果文本
    val isTranslationVisible: Boolean = false,  // 翻译视图是否可见
    // --- Hiding-specific state ---
    val isHidden: Boolean = false,              // 消息是否已隐藏
    val wasTranslationVisibleBeforeHide: Boolean = false, // 隐藏前翻译是否可见
    val order: Long = 0L
) : MultiItemEntity {
    /**
     * AI gives TYPE_AI (0); USER gives TYPE_USER (1).
     */
    override val itemType: Int
        get() = if (role == ChatRole.AI) TYPE_AI else TYPE_USER

    companion object {
        const val TYPE_AI = 0
        const val TYPE_USER = 1
    }
}
