package com.lorrizo.voca.module.avatar

/**
 * One-shot events of the style editor. Besides the two here, the save ends in app.avatar.StyleSaved
 * or app.avatar.StyleSaveFailed and a voice pick in app.avatar.PreviewVoice.
 */
interface AvatarStyleEditEvent {
    /** Leave the editor. */
    data object Close : AvatarStyleEditEvent

    /** Back with unsaved edits: ask whether to leave without saving. */
    data object ShowUnsavedDialog : AvatarStyleEditEvent
}
