package com.lorrizo.voca.model.avatar

/** Top-level avatar style sections, each with a display title. */
enum class AvatarStyleSection(val title: String) {
    /**
     * The title is display text, so APPEARANCE shows as "Style".
     */
    APPEARANCE("Style"),
    CLOTHES("Clothes"),
    BACKGROUND("Background"),
}
