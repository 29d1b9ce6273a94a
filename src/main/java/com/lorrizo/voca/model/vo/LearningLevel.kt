/*
 * Learning levels with a stored key and a label string resource; the companion parses keys and
 * maps the legacy C2 key onto C1.
 */
package com.lorrizo.voca.model.vo

import androidx.annotation.StringRes
import com.lorrizo.voca.cn.R

enum class LearningLevel(val key: String, @param:StringRes val labelRes: Int) {
    A1("A1", R.string.level_label_a1),
    /**
     * Key is A02; the key A2 belongs to ADVANCED_A2.
     */
    BASIC_A2("A02", R.string.level_label_basic_a2),
    ADVANCED_A2("A2", R.string.level_label_advanced_a2),
    B1("B1", R.string.level_label_b1),
    B2("B2", R.string.level_label_b2),
    C1("C1", R.string.level_label_c1);

    companion object {
        const val LEGACY_LEVEL_C2 = "C2"
        val DEFAULT_OLD_USER: LearningLevel = BASIC_A2

        /**
         * Trims first, so " B1 " gives B1; null or unmatched keys such as C2 give null.
         */
        fun fromKey(key: String?): LearningLevel? {
            return key?.trim()?.let { raw ->
                entries.firstOrNull { it.key == raw }
            }
        }

        fun isValidKey(key: String?): Boolean {
            return fromKey(key) != null
        }

        fun isLegacyC2(key: String?): Boolean {
            return key?.trim() == LEGACY_LEVEL_C2
        }

        /**
         * Only trimmed C2 becomes C1; other keys return untrimmed.
         */
        fun normalizeLegacy(key: String?): String? {
            return if (isLegacyC2(key)) C1.key else key
        }
    }
}
