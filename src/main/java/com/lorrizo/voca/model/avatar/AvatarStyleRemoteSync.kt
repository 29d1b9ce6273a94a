package com.lorrizo.voca.model.avatar

/** Contract for remote persistence of the avatar style. */
interface AvatarStyleRemoteSync {
    /** Pull a style from the backend. */
    suspend fun fetch(): AvatarStyleFetchResult

    /** Push a style to the backend. */
    suspend fun push(style: AvatarStyle, source: Int? = null): Boolean
}
