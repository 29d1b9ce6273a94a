/*
 * Gson-mapped session settings where the flat text fields default to empty and the raw session
 * object is kept as a JsonObject, read again on each property access.
 */
package com.lorrizo.request.data

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.annotations.SerializedName

/**
 * Aoq 会话配置。
 *
 * [baseInstructions] 与 [voice] 取自 [session] 中对应的原始值字段。
 */
data class AoqSessionConfig(
    @SerializedName("welcome_message") val welcomeMessage: String = "",
    @SerializedName("model") val model: String = "",
    @SerializedName("asr_language") val asrLanguage: String = "",
    @SerializedName("instructions_with_video") val instructionsWithVideo: String = "",
    @SerializedName("session") val session: JsonObject? = null,
) {
    /**
     * Null when session or its key is absent, or the value is an object, array or JSON null, since
     * only a JsonPrimitive passes the cast.
     */
    val baseInstructions: String?
        get() = (session?.get("instructions") as? JsonPrimitive)?.asString

    /**
     * Same lookup as baseInstructions, for the voice key.
     */
    val voice: String?
        get() = (session?.get("voice") as? JsonPrimitive)?.asString

    /** 是否支持视频输出（含视频提示词） */
    val supportsVideo: Boolean get() = instructionsWithVideo.isNotBlank()
}
