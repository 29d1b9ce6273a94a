package util

import com.lorrizo.voca.model.provider.QuestionPageProvider

/** The type line of an activity row: the server's activity type, then the language it was practised in. */
object ActivityTypeLabels {
    fun label(activeType: String?, lang: String?): String {
        val type = activeType.orEmpty()
        val language = QuestionPageProvider.getLearningLanguageTextByKey(lang.orEmpty())
        return if (language.isEmpty()) type else if (type.isEmpty()) language else "$type · $language"
    }
}
