/*
 * Wraps a single level string as the JSON body with key level.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class LevelUpdateRequest(
    @SerializedName("level") val level: String
)
