/*
 * Optional scenario text plus the AI's and user's roles, sent as a create request's
 * custom_scenario.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class VolceCustomScenario(
    @SerializedName("scenario")
    val scenario: String? = null,
    @SerializedName("ai_role")
    val aiRole: String? = null,
    @SerializedName("user_role")
    val userRole: String? = null,
)
