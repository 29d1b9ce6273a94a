/*
 * Pairs a required device ID with optional event keys under snake_case JSON names; eventKeys
 * defaults to null.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class AttributionRequest(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("event_keys") val eventKeys: List<String>? = null
)
