/*
 * Gson response model whose "is_exist" flag has a Kotlin default of false.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class PhoneCheckData(
    @SerializedName("is_exist")
    val isExist: Boolean = false
)
