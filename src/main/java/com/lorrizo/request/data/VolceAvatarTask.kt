/*
 * Gson-mapped task reference holding one required numeric id with no default.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class VolceAvatarTask(
    @SerializedName("id")
    val id: Long
)
