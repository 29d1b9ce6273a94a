package com.lorrizo.voca.model.avatar

/**
 * Avatar 风格 UI 层的"完整展示状态"——一次性表达 ready / 数据 / 选中 三件事。
 *
 * 字段语义：
 *  - [staticData]   静态样式数据
 *  - [voices]       可用音色列表
 *  - [current]      当前生效样式
 *  - [isReady]      数据是否已就绪
 */
data class AvatarUiState(
    val staticData: AvatarStyleData = AvatarStyleData(emptyList(), emptyList()),
    val voices: List<Voice> = emptyList(),
    val current: AvatarStyle = AvatarStyle(),
    val isReady: Boolean = false,
)
