/*
 * Describes one subtitle line as a kind tag plus its text, with remote as the default kind.
 */
package com.lorrizo.voca.model.vo

import com.google.gson.annotations.SerializedName

data class RecordSubtitle(
    @SerializedName("kind") val kind: String = KIND_REMOTE,
    @SerializedName("content") val content: String = ""
) {
    companion object {
        const val KIND_LOCAL = "local"
        const val KIND_REMOTE = "remote"
    }
}
