/*
 * Request body for editing the log entry with the given active_log_id; text fields left unset
 * serialize as empty strings.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class ActiveLogEditRequest(
    @SerializedName("active_log_id") val activeLogId: Int,
    @SerializedName("overview") val overview: String = "",
    @SerializedName("vocabulary") val vocabulary: String = "",
    @SerializedName("feedback") val feedback: String = "",
    @SerializedName("summary_status") val summaryStatus: String = "",
)
