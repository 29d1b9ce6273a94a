/*
 * The four reasons a camera action's pre-check can report, from unavailable to capture failure.
 */
package com.lorrizo.voca.model.realtime

/**
 * 相机动作前置检查失败的原因。
 */
enum class CameraError {
    UNAVAILABLE,
    NOT_READY,
    BUSY,
    CAPTURE_FAILED,
}
