package app.avatar

import com.lorrizo.voca.module.avatar.AvatarStyleEditEvent

/** The edited style is committed (server and saved file). */
data object StyleSaved : AvatarStyleEditEvent

/** The style could not be committed; the edits stay. */
class StyleSaveFailed : AvatarStyleEditEvent
