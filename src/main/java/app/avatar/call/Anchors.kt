package app.avatar.call

import android.graphics.Point

/** 列表底部位置及两个按钮的中心与半径。 */
data class Anchors(
    val listBottomY: Int,
    val promptCenter: Point,
    val promptRadiusPx: Int,
    val settingsCenter: Point,
    val settingsRadiusPx: Int,
)
