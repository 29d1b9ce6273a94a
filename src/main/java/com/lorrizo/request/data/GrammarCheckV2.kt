package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

/**
 * Grammar check request body: the current sentence last, preceded by earlier messages,
 * at most [MAX_HISTORY] entries in total.
 */
data class GrammarCheckV2(
    @SerializedName("conversation_history")
    val conversationHistory: List<String>,
) {
    companion object {
        /**
         * Counts the current sentence too, so at most three prior messages are kept.
         */
        private const val MAX_HISTORY = 4

        /**
         * @param prior earlier messages, oldest first, each paired with its flag.
         * @param current the sentence to check.
         *
         * Walks back from the newest prior message and takes non-blank messages whose flag
         * alternates, starting with false, until [MAX_HISTORY] entries are collected.
         */
        fun ofLastTwoRounds(
            prior: List<Pair<Boolean, String>>,
            current: String,
        ): GrammarCheckV2 {
            // addFirst keeps the result oldest first, current last.
            val next = ArrayDeque<String>()
            next.addFirst(current)
            var expectedFlag = false
            for (i in prior.size - 1 downTo 0) {
                if (next.size >= MAX_HISTORY) break
                val entry = prior[i]
                val flag = entry.first
                val text = entry.second
                // Wrong-flag or blank entries are skipped without resetting the flag. E.g. prior
                // flags true,false,true,false on a,b,c,d with current e yield [b, c, d, e].
                if (flag == expectedFlag && !text.isBlank()) {
                    next.addFirst(text)
                    expectedFlag = !expectedFlag
                }
            }
            return GrammarCheckV2(
                conversationHistory = next.toList()
            )
        }
    }
}
