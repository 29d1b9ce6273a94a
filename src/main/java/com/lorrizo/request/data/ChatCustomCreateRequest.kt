/*
 * Request body with three required strings, the scenario and both roles, each under its snake_case
 * JSON key.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class ChatCustomCreateRequest(
    @SerializedName("scenario") val scenario: String,
    @SerializedName("ai_role") val aiRole: String,
    @SerializedName("user_role") val userRole: String
)
