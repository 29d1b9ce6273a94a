/*
 * Gson-mapped version check result with force-update and closable flags plus store URL, title and
 * description; every field has a default, so Kotlin generates the no-arg constructor Gson uses.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

data class VersionCheckData(
    @SerializedName("need_force_update")
    val needForceUpdate: Boolean = false,
    @SerializedName("can_close")
    val canClose: Boolean = false,
    @SerializedName("app_store_url")
    val appStoreUrl: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("description")
    val description: String = ""
)
