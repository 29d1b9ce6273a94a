/*
 * Builds word detail sheets whose word, optional preset translation and target language travel in
 * the fragment arguments bundle, so they survive the system recreating the fragment.
 */
package app.call2

import android.os.Bundle
import com.lorrizo.voca.module.call.CallWordDetailSheet

/**
 * 构造一个 [CallWordDetailSheet]，把 token 以及 preset 译文、目标语言写入 `arguments`。
 */
internal object WordDetailSheetFactory {

    fun newInstance(
        word: String,
        presetTranslation: String?,
        targetLang: String?,
    ): CallWordDetailSheet = CallWordDetailSheet().apply {
        arguments = Bundle().apply {
            putString("arg_token", word)
            putString("arg_preset_translation", presetTranslation)
            putString("arg_target_lang", targetLang)
        }
    }
}
