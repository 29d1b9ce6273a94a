/*
 * Session values used for common headers, defaulting to "en" and "android".
 */
package com.lorrizo.request

data class SessionState(
    val uid: String = "",
    val token: String = "",
    val target_lang: String = "en",
    val version: String = "",
    val timezone: String = "",
    val platform: String = "android",
)
