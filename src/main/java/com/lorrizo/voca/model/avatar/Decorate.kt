package com.lorrizo.voca.model.avatar

import com.google.gson.annotations.SerializedName

/**
 * 部件定义："一件能被穿上/装饰的单点素材"。
 *
 * 字段含义：
 *  - [id]               部件唯一标识
 *  - [displayIconName]  展示用图标名，可为空
 *  - [displayColor]     展示用颜色，可为空
 *  - [parts]            部件包含的图层数据
 *
 * 所有字段都用 [SerializedName] 与 JSON 字段名对齐。
 */
data class Decorate(
    @SerializedName("id")
    val id: String,
    @SerializedName("displayIconName")
    val displayIconName: String? = null,
    @SerializedName("displayColor")
    val displayColor: String? = null,
    @SerializedName("parts")
    val parts: List<Part> = emptyList(),
)
