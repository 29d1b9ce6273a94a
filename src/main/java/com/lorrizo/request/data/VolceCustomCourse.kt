/*
 * Carries optional learning_outcomes text for a create request's custom_course field.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class VolceCustomCourse(
    @SerializedName("learning_outcomes")
    val learningOutcomes: String? = null,
)
