package app.avatar.call

import com.lorrizo.voca.model.avatar.AvatarStyle
import com.lorrizo.voca.model.avatar.AvatarStyleData

/**
 * 样式快照数据类。
 */
data class StyleSnapshot(
    val isReady: Boolean,
    val style: AvatarStyle,
    val staticData: AvatarStyleData,
)
