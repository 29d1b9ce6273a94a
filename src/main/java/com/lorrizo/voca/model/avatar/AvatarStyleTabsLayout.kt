/*
 * Maps each avatar style section to the ordered list of second-level tabs shown under it. List
 * order is display order, and the when needs a branch for every section value.
 */
package com.lorrizo.voca.model.avatar

/**
 * UI 层固化的"section → tab"映射：决定每个 section 下展示哪些二级 tab 项。
 */
object AvatarStyleTabsLayout {
    /**
     * Each call builds new lists, but Decorate tabs are data classes, so tabs from separate calls
     * still compare equal by group.
     */
    fun tabsOf(section: AvatarStyleSection): List<AvatarStyleTab> = when (section) {
        AvatarStyleSection.BACKGROUND -> listOf(AvatarStyleTab.Background)
        // Voice 放在 Appearance 尾部
        AvatarStyleSection.APPEARANCE -> listOf(
            AvatarStyleTab.SkinColor,
            AvatarStyleTab.Decorate(DecorateGroupType.EARS),
            AvatarStyleTab.Decorate(DecorateGroupType.EYEBROWS),
            AvatarStyleTab.Decorate(DecorateGroupType.EYES),
            AvatarStyleTab.Decorate(DecorateGroupType.MOUTH),
            AvatarStyleTab.Voice,
        )
        AvatarStyleSection.CLOTHES -> listOf(
            AvatarStyleTab.Decorate(DecorateGroupType.HATS),
            AvatarStyleTab.Decorate(DecorateGroupType.HEADWEAR),
            AvatarStyleTab.Decorate(DecorateGroupType.GLASSES),
            AvatarStyleTab.Decorate(DecorateGroupType.TOP),
            AvatarStyleTab.Decorate(DecorateGroupType.BOTTOM),
        )
    }
}
