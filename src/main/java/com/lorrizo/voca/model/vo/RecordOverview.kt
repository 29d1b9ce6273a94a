/*
 * Holds one record's summary as Gson-mapped fields and derives character counts from its subtitle
 * list, recomputing them on every read.
 */
package com.lorrizo.voca.model.vo

import com.google.gson.annotations.SerializedName

data class RecordOverview(
    @SerializedName("topic") val topic: String? = null,
    @SerializedName("learnedWords") val learnedWords: Int = 0,
    @SerializedName("learnedSentences") val learnedSentences: Int = 0,
    @SerializedName("thirdStat") val thirdStat: RecordThirdStat = RecordThirdStat(),
    @SerializedName("subtitles") val subtitles: List<RecordSubtitle> = emptyList(),
    @SerializedName("expressionTips") val expressionTips: List<RecordFeedbackTip>? = null
) {
    /**
     * Counts every non-whitespace character in all subtitles: "hi there" and "ok" give 7+2=9.
     */
    val nonWhitespaceChars: Int
        get() = subtitles.sumOf { subtitle ->
            subtitle.content.count { char -> !char.isWhitespace() }
        }
    /**
     * Sums raw lengths with spaces included, so the same two give 8+2=10.
     */
    val totalSubtitleChars: Int
        get() = subtitles.sumOf { it.content.length }
    /**
     * Counts only subtitles whose kind equals KIND_LOCAL; any other kind string is excluded.
     */
    val userSubtitleChars: Int
        get() = subtitles
            .filter { it.kind == RecordSubtitle.KIND_LOCAL }
            .sumOf { it.content.length }
}
