/*
 * Generic Gson response envelope holding a result code, message, request id and nullable payload
 * T.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

open class BaseResponse<T>(
    @SerializedName("result") val result: Int = 0,
    @SerializedName("rmsg") val rmsg: String = "",
    @SerializedName("requestId") val requestId: String = "",
    @SerializedName("data") val data: T? = null
)
