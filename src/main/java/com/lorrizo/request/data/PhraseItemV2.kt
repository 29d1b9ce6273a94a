package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Phrase V2 条目：原文、译文与收藏状态，另含分词 [tokens] 与 TTS 音频 [ttsFile]。
 */
data class PhraseItemV2(
    @SerializedName("target")         val target: String = "",
    @SerializedName("translation")    val translation: String = "",
    @SerializedName("is_collected")   val isCollected: Boolean = false,
    @SerializedName("tokens")         val tokens: List<String>? = null,
    @SerializedName("tts_file")       val ttsFile: String? = null,
)
