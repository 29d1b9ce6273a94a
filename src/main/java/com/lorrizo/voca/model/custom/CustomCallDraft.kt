/*
 * Holds the user's free-text inputs for a custom call, either a role-play scenario with user and
 * AI roles or a tutor course, and turns them into a TAList for the chosen TopicMode. Each method
 * switches on the mode: isComplete checks only the fields that mode needs, recentText picks the
 * text to show for it, and toTAList trims the fields and marks the result as custom.
 */
package com.lorrizo.voca.model.custom

import com.google.gson.annotations.SerializedName
import com.lorrizo.request.data.TAList
import com.lorrizo.voca.model.vo.TopicMode

data class CustomCallDraft(
    @SerializedName("scenario")
    val scenario: String = "",
    @SerializedName("userRole")
    val userRole: String = "",
    @SerializedName("aiRole")
    val aiRole: String = "",
    @SerializedName("course")
    val course: String = ""
) {
    fun isComplete(mode: TopicMode): Boolean {
        return when (mode) {
            TopicMode.ROLE_PLAY -> scenario.isNotBlank() && userRole.isNotBlank() && aiRole.isNotBlank()
            TopicMode.TUTOR -> course.isNotBlank()
        }
    }

    fun recentText(mode: TopicMode): String {
        return when (mode) {
            TopicMode.ROLE_PLAY -> scenario
            TopicMode.TUTOR -> course
        }
    }

    /**
     * Fields are trimmed here but not checked, so a blank draft still yields a TAList with empty
     * text; isComplete is the separate check.
     */
    fun toTAList(mode: TopicMode): TAList {
        return when (mode) {
            TopicMode.ROLE_PLAY -> TAList(
                0,
                CUSTOM_SCENARIO_EMOJI,
                scenario.trim(),
                scenario = scenario.trim(),
                userRole = userRole.trim(),
                aiRole = aiRole.trim(),
                isCustom = true
            )

            // The trimmed course text fills both topic and the only learning outcome.
            TopicMode.TUTOR -> TAList(
                0,
                CUSTOM_COURSE_EMOJI,
                topic = course.trim(),
                learningOutcomes = listOf(course.trim()),
                isCustom = true
            )
        }
    }

    companion object {
        const val CUSTOM_SCENARIO_EMOJI = "🎭"
        const val CUSTOM_COURSE_EMOJI = "🧑‍🏫"
    }
}
