/*
 * Names the two camera directions, front-facing and back-facing.
 */
package com.lorrizo.voca.model.realtime

/**
 * 摄像头朝向。
 */
enum class CameraDirection {
    FRONT,
    BACK,
}
