package com.lorrizo.voca.model.avatar

/**
 * 每个 Section 下面对应的"子 tab"。
 *
 * - Background section 只有 [Background] 一个 tab
 * - Appearance section：[SkinColor] + [Decorate(EARS/EYEBROWS/EYES/MOUTH)] + [Voice]
 * - Clothes section：[Decorate(HATS/HEADWEAR/GLASSES/TOP/BOTTOM)]
 *
 * [id] 取值规范：
 *  - [Decorate] → [DecorateGroupType.raw]
 *  - [SkinColor] → [ID_SKIN]（"__skin__"）
 *  - [Background] → [ID_BACKGROUND]（"__background__"）
 *  - [Voice] → [ID_VOICE]（"__voice__"）
 *
 * 固定 ID 用双下划线前缀，与 decorate group 的 raw 值区分开。
 */
sealed class AvatarStyleTab(val id: String, val title: String) {
    data object Background : AvatarStyleTab(ID_BACKGROUND, "Background")

    /** 按 [DecorateGroupType] 分组的装饰 tab，id / title 取自 group */
    data class Decorate(val group: DecorateGroupType) : AvatarStyleTab(group.raw, group.title)

    /** 皮肤色 tab */
    data object SkinColor : AvatarStyleTab(ID_SKIN, "Color")

    /** 音色选择 tab */
    data object Voice : AvatarStyleTab(ID_VOICE, "Voices")

    companion object {
        /**
         * Fixed IDs must never equal any DecorateGroupType.raw, or a fixed tab and a decorate tab
         * would share an id.
         */
        const val ID_BACKGROUND: String = "__background__"
        const val ID_SKIN: String = "__skin__"
        const val ID_VOICE: String = "__voice__"
    }
}
