/*
 * Holds one required target language string, sent under the JSON key target_lang.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class ChangeLangRequest(
    @SerializedName("target_lang") val targetLang: String,
)
