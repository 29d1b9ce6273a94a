/*
 * Gson request body that sends one sentence string under the JSON key "sentence".
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class ParticipleBody(
    @SerializedName("sentence")
    val sentence: String
)
