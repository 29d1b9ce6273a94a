package com.lorrizo.voca.model.pronunciation

/** 某会话中一轮录音内的一段片段（startMs/endMs 相对该轮开始）。 */
data class PronunciationClipRef(
    val sessionId: String,
    val utteranceIndex: Int,
    val startMs: Int,
    val endMs: Int,
)
