/*
 * Fixed set of decoration categories, each pairing the raw id used in group JSON with a display
 * title and two behaviour flags.
 */
package com.lorrizo.voca.model.avatar

enum class DecorateGroupType(
    val raw: String,
    val title: String,
    val allowEmpty: Boolean,
    val sortDescending: Boolean,
) {
    EARS("ears", "Ears", false, false),
    EYEBROWS("eyebrows", "Eyebrows", false, false),
    EYES("eyes", "Eyes", false, false),
    GLASSES("glasses", "Face", true, true),
    MOUTH("mouth", "Mouth", false, false),
    HATS("hats", "Hat", true, true),
    HEADWEAR("headwear", "Head", true, true),
    TOP("top", "Top", true, true),
    BOTTOM("bottom", "Bottom", true, true);

    companion object {
        /**
         * Exact, case-sensitive match on raw; an unknown id gives null rather than throwing.
         */
        fun fromRaw(raw: String): DecorateGroupType? = entries.firstOrNull { it.raw == raw }
    }
}
