/*
 * Names the request kinds; Gson sends and parses each by its snake-case @SerializedName, not the
 * constant name.
 */
package com.lorrizo.request.data

import com.google.gson.annotations.SerializedName

enum class RequestType {
    @SerializedName("scene")
    SCENE,

    @SerializedName("avatar_task")
    AVATAR_TASK,

    @SerializedName("avatar_word")
    AVATAR_WORD,

    @SerializedName("avatar_phrase")
    AVATAR_PHRASE,

    @SerializedName("mock_interview")
    MOCK_INTERVIEW
}
