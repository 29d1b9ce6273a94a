package app.call

/**
 * 当前喇叭播放态：播放目标 + 是否加载中。
 */
data class Playback(val target: PillKey, val loading: Boolean)
