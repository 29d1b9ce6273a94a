/*
 * Gson-mapped payload with one optional field, learning outcomes, which defaults to null.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class CustomCourseGenerateData(
    @SerializedName("learning_outcomes")
    val learningOutcomes: String? = null
)
