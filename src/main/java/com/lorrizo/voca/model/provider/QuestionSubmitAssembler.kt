/*
 * Turns questionnaire selections into a Setting, where each page id maps to a set of chosen option
 * keys. Pages q1 and q3 give single display texts, q2 and topics give lists of texts, and the
 * language and level pages give raw keys, with the level key uppercased. A text is found by
 * matching the key among the options of the page with that id. If the page or the option is
 * missing, the key itself is used.
 */
package com.lorrizo.voca.model.provider

import com.lorrizo.request.data.Setting
import com.lorrizo.voca.model.vo.OptionItem
import com.lorrizo.voca.model.vo.QuestPage

object QuestionSubmitAssembler {
    private fun keyToText(pages: List<QuestPage>, pageId: String, key: String): String {
        val page = pageById(pages, pageId) ?: return key
        return page.options.firstOrNull { it.key == key }?.text ?: key
    }

    private fun pageById(pages: List<QuestPage>, pageId: String) = pages.firstOrNull { it.id == pageId }

    /**
     * Takes the first key in the set's iteration order, or "" when the page has no entry.
     */
    private fun selectedKeySingle(selectedMap: Map<String, Set<String>>, pageId: String) =
        selectedMap[pageId]?.firstOrNull() ?: ""

    private fun selectedLevelKey(selectedMap: Map<String, Set<String>>) =
        (selectedMap["level"]?.firstOrNull() ?: "").uppercase()

    private fun selectedTextSingle(
        selectedMap: Map<String, Set<String>>,
        pages: List<QuestPage>,
        pageId: String
    ): String {
        val key = selectedMap[pageId]?.firstOrNull() ?: ""
        // A blank key gives "" straight away, so no lookup is done.
        if (key.isBlank()) return ""
        return keyToText(pages, pageId, key)
    }

    private fun selectedTextsMulti(
        selectedMap: Map<String, Set<String>>,
        pages: List<QuestPage>,
        pageId: String
    ): List<String> {
        val keys = selectedMap[pageId] ?: emptySet()
        // Without the page, the raw keys come back. With the page, the texts follow the page's
        // option order, and keys that match no option are dropped.
        val page = pageById(pages, pageId) ?: return keys.toList()
        return page.options
            .filter { it.key in keys }
            .map { it.text }
    }

    fun build(
        selectedMap: Map<String, Set<String>>,
        pages: List<QuestPage>
    ): Setting {
        val usage = selectedTextSingle(selectedMap, pages, "q1")
        val goals = selectedTextsMulti(selectedMap, pages, "q2")
        val dailyTime = selectedTextSingle(selectedMap, pages, "q3")
        val topics = selectedTextsMulti(selectedMap, pages, "topics")
        val nativeKey = selectedKeySingle(selectedMap, "native_language")
        val levelKey = selectedLevelKey(selectedMap)
        val learningKey = selectedKeySingle(selectedMap, "learning_language")

        return Setting(
            usage,
            goals,
            dailyTime,
            topics,
            nativeKey,
            levelKey,
            learningKey
        )
    }
}
