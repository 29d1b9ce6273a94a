package com.lorrizo.voca.model.realtime

import com.lorrizo.voca.model.manager.ContentModeration

/** Screens call transcripts before they are shown. */
internal object TextAnnotator {
    /** The text as it may be shown: unchanged unless moderation is required and masks it. */
    suspend fun auditBotText(text: String): String = ContentModeration.default.sanitize(text)
}
