/*
 * Wraps a list of events, which is null rather than empty when the key is missing.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class AttributionPendingView(
    @SerializedName("events") val events: List<AttributionEvent>? = null
)
