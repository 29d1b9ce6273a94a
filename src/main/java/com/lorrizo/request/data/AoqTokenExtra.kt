/*
 * Gson-mapped extra token info, carrying only the workspace ID hash.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class AoqTokenExtra(
    @SerializedName("workspaceIdHash") val workspaceIdHash: String = "",
)
