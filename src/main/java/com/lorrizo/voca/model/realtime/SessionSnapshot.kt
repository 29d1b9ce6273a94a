/*
 * Bundles one immutable state of a realtime call, from phase and speaking flags to transcripts and
 * camera status.
 */
package com.lorrizo.voca.model.realtime

/**
 * Camera flags default to false when omitted.
 */
data class SessionSnapshot(
    val phase: CallPhase,
    val aiSpeaking: Boolean,
    val userSpeaking: Boolean,
    val openingCompleted: Boolean,
    val openingStarted: Boolean,
    val welcomeText: String?,
    val transcripts: List<TranscriptEntry>,
    val cameraOn: Boolean = false,
    val cameraAvailable: Boolean = false,
    val cameraPreviewReady: Boolean = false
)
