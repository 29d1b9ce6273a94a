/*
 * Prepares the phrase view model. It reads the stored target language, picks a text normalizer
 * from the base language code and builds the fuzzy matcher on that normalizer. It then replaces
 * the cards with the first card, marks the model ready, reports the start event and connects ASR
 * when the mic is already granted.
 */
package app.prep

import app.matching.CjkNormalizer
import app.matching.EnglishNormalizer
import text.phrase.FuzzyMatcher
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.request.data.Setting
import com.lorrizo.voca.model.manager.ReportManager
import com.lorrizo.voca.module.prep.PrepPhraseVM
import java.util.Locale

class PrepPhraseInitLambda(
    private val vm: PrepPhraseVM,
) {
    suspend fun invoke() {
        val stored = GsonUtil.fromString(DbStore.getString("user_answers"), Setting::class.java)
        // A missing setting, or a blank language in it, falls back to "en".
        val lang = stored?.targetLang?.takeIf { it.isNotBlank() } ?: "en"
        vm.targetLang = lang

        // Initialize phrase engine off this language; only the part before '-' picks the normalizer
        var code = (vm.targetLang ?: "").lowercase(Locale.ROOT)
        val dash = code.indexOf('-')
        if (dash != -1) {
            // For example, "zh-Hant" becomes "zh" and "EN-us" becomes "en", so both reach a
            // normalizer case.
            code = code.substring(0, dash)
        }
        vm.normalizer = when (code) {
            "ja", "ko", "zh", "yue" -> CjkNormalizer(Locale.forLanguageTag(code))
            "en", "" -> EnglishNormalizer()
            else -> EnglishNormalizer(Locale.forLanguageTag(code))
        }
        vm.matcher = FuzzyMatcher(vm.normalizer)
        // The card list is reset to a single card built for index 0.
        vm._cards.value = listOf(vm.buildCard(0))
        vm.ready = true
        ReportManager.getInstance().reportEvent("prep_start")
        // If the mic is already granted, warm up ASR
        if (vm.micGranted) vm.ensureAsrConnected()
    }
}
