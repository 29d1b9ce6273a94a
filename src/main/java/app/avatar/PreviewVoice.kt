/*
 * An edit-screen event that carries a voice id and its asset path.
 */
package app.avatar

import com.lorrizo.voca.module.avatar.AvatarStyleEditEvent

data class PreviewVoice(
    val voiceId: String,
    val assetPath: String,
) : AvatarStyleEditEvent
