/*
 * Gson-mapped payload naming a scenario, the user's role and the AI's role; each field is nullable
 * and defaults to null.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class CustomScenarioGenerateData(
    @SerializedName("scenario")
    val scenario: String? = null,
    @SerializedName("user_role")
    val userRole: String? = null,
    @SerializedName("ai_role")
    val aiRole: String? = null
)
