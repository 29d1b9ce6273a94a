package app.avatar.call

import com.lorrizo.voca.model.avatar.AvatarStyle
import com.lorrizo.voca.model.avatar.AvatarStyleData

/**
 * UI 状态不可变数据类。
 */
data class UiState(
    val isReady: Boolean,
    val style: AvatarStyle,
    val staticData: AvatarStyleData,
)
