/*
 * Holds one transcript line with its item id, speaker side and opening flag.
 */
package com.lorrizo.voca.model.realtime

data class TranscriptEntry(
    val itemId: String,
    val isUser: Boolean,
    val text: String,
    val isOpening: Boolean = false
)
