/*
 * Settings kept as one JSON document in SharedPreferences under "setting". getSetting reads it;
 * missing or unreadable values give empty fields.
 */
package com.lorrizo.helper.utils

import android.content.Context

object SPUtils {
    private const val PREFS = "voca_settings"
    private const val KEY_SETTING = "setting"

    class UrlModel(val getPromptWeb: String = "")

    class Ret(val urlModel: UrlModel = UrlModel())

    class Setting(val ret: Ret = Ret())

    @JvmStatic
    fun getSetting(): Setting {
        val json = AppInstance.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SETTING, null)
        val setting = GsonUtil.fromString(json, Setting::class.java)
        // Gson leaves absent objects null even where Kotlin declares them non-null.
        @Suppress("SENSELESS_COMPARISON")
        return if (setting?.ret?.urlModel?.getPromptWeb == null) Setting() else setting
    }
}
