package com.lorrizo.voca.model.realtime

/**
 * 摄像头采集运行期失败的归因。与 [CameraError]（动作前置检查失败）分型。
 */
enum class CameraFailure {
    OPEN_FAILED,
    AUTH_DENIED,
    OCCUPIED,
    RUNTIME_ERROR,
    ;

    companion object {
        /**
         * 按 SDK reason 归类 [CameraFailure]：221 打不开、222 无权访问、223 被占用，其余归为运行期错误。
         */
        fun fromSdkReason(reason: Int): CameraFailure = when (reason) {
            // Unknown reason codes never throw; they all map to RUNTIME_ERROR, so the caller
            // always gets a value.
            221 -> OPEN_FAILED
            222 -> AUTH_DENIED
            223 -> OCCUPIED
            else -> RUNTIME_ERROR
        }
    }
}
