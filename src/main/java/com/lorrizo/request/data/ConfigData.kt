/*
 * Gson-mapped config with a version string and an is_tourist flag; neither field has a default.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class ConfigData(
    @SerializedName("version") val version: String,
    @SerializedName("is_tourist") val isTourist: Boolean
)
