/*
 * Word translation request that also names the target language code.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class TranslateWordV2Body(
    @SerializedName("word")
    val word: String,
    //目标语言代码
    @SerializedName("target_lang")
    val targetLang: String
)
