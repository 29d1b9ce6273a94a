/*
 * Converts between AvatarStyle and the server request/response types. Skin and decorates travel
 * together as one JSON string in the request and response style field, while voice and background
 * are separate fields.
 */
package com.lorrizo.voca.model.avatar

import com.google.gson.Gson
import com.lorrizo.request.data.AvatarStyleInnerJson
import com.lorrizo.request.data.AvatarStyleResponse
import com.lorrizo.request.data.AvatarStyleUpdateRequest

/** 서버 응답 ↔ 도메인 모델 양쪽을 변환. */
object AvatarStyleApiMapper {
    private val gson = Gson()

    /** 도메인 → 업데이트 요청. `style` 필드는 JSON 직렬화된 {skin, decorates}. */
    fun toRequest(
        style: AvatarStyle,
        source: Int? = null,
    ): AvatarStyleUpdateRequest {
        val inner = AvatarStyleInnerJson(
            skin = style.skinColorID,
            decorates = style.decorates,
        )
        // A blank backgroundID is replaced with AvatarBackground.DEFAULT.id, so the request never
        // carries an empty background.
        return AvatarStyleUpdateRequest(
            style = gson.toJson(inner),
            voice = style.voiceID,
            background = style.backgroundID.ifBlank { AvatarBackground.DEFAULT.id },
            source = source,
        )
    }

    /** 응답 → 도메인. `style` 파싱 실패 시 skinColor/decorates 는 빈 값. */
    fun fromResponse(response: AvatarStyleResponse): AvatarStyle {
        // Null, blank or unparsable style text all end as null here, because runCatching swallows
        // Gson exceptions; skin and decorates then fall back to empty values below.
        val inner: AvatarStyleInnerJson? = runCatching {
            response.style?.takeIf { it.isNotBlank() }?.let {
                gson.fromJson(it, AvatarStyleInnerJson::class.java)
            }
        }.getOrNull()

        return AvatarStyle(
            skinColorID = inner?.skin ?: "",
            voiceID = response.voice ?: "",
            decorates = inner?.decorates ?: emptyMap(),
            backgroundID = response.background ?: "",
        )
    }
}
