/*
 * Gson acknowledgement for a pay cancellation; ok stays false unless the response sets it to true.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class WxPayCancelAck(
    @SerializedName("ok") val ok: Boolean = false
)
