package com.lorrizo.voca.model.avatar

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * Immutable: every with* call returns a copy, so callers must keep the returned value.
 */
data class AvatarStyle(
    @SerializedName("skinColorID")
    val skinColorID: String = "",

    @SerializedName("voiceID")
    val voiceID: String = "",

    /** 부위 키(DecorateGroupType.raw) → 데코레이션 ID */
    @SerializedName("decorates")
    val decorates: Map<String, String> = emptyMap(),

    @SerializedName("backgroundID")
    val backgroundID: String = "",
) {
    /** 부위별 데코레이션 ID (미착용 시 null) */
    fun decorateId(group: DecorateGroupType): String? = decorates[group.raw]

    fun withSkinColor(id: String) = copy(skinColorID = id)
    fun withVoice(id: String) = copy(voiceID = id)
    fun withBackground(id: String) = copy(backgroundID = id)

    /** decorateId 가 null 이면 해당 부위를 벗기고, 아니면 해당 부위를 교체 */
    fun withDecorate(group: DecorateGroupType, decorateId: String?) =
        if (decorateId == null) copy(decorates = decorates - group.raw)
        else copy(decorates = decorates + (group.raw to decorateId))

    fun toJson(gson: Gson = sharedGson): String = gson.toJson(this)

    companion object {
        internal val sharedGson = Gson()

        /** 부위별 초기 데코레이션 ID */
        val INITIAL_DECORATE_IDS: Map<DecorateGroupType, String> = mapOf(
            DecorateGroupType.EARS to "ears_01",
            DecorateGroupType.EYEBROWS to "brow_01",
            DecorateGroupType.EYES to "eyes_01",
            DecorateGroupType.MOUTH to "mouth_01",
            DecorateGroupType.TOP to "shortsleeve_01",
            DecorateGroupType.BOTTOM to "pants_01",
        )

        // Null, blank or malformed JSON all yield null, because parse exceptions are swallowed
        // rather than thrown.
        fun fromJsonOrNull(json: String?, gson: Gson = sharedGson): AvatarStyle? =
            if (json.isNullOrBlank()) null
            else runCatching { gson.fromJson(json, AvatarStyle::class.java) }.getOrNull()

        /**
         * 초기값: skinColors/voices 의 첫 항목 id + INITIAL_DECORATE_IDS 중 decorateGroups 에 실제로 있는 항목.
         * decorateId 를 못 찾은 부위는 비착용(null).
         */
        fun initial(
            data: AvatarStyleData,
            voices: List<Voice>,
        ): AvatarStyle {
            // Empty skinColors or voices give an empty ID instead of failing.
            val skinId = data.skinColors.firstOrNull()?.id ?: ""
            val voiceId = voices.firstOrNull()?.id ?: ""

            // 부위별 초기 ID — 단, 해당 그룹의 decorates 에 그 ID 가 실제 들어와야만 적용
            val decorates = INITIAL_DECORATE_IDS.mapNotNull { (group, decorateId) ->
                val found = data.decorateGroups
                    .firstOrNull { it.id == group.raw }
                    ?.decorates
                    ?.firstOrNull { it.id == decorateId }
                    ?: return@mapNotNull null
                // A group missing from decorateGroups, or lacking its initial ID, is left unworn
                // rather than pointing at an item that isn't there.
                group.raw to found.id
            }.toMap()

            // backgroundID stays empty here; the request mapper replaces a blank background with
            // the default.
            return AvatarStyle(
                skinColorID = skinId,
                voiceID = voiceId,
                decorates = decorates,
            )
        }
    }
}
