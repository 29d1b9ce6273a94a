package com.lorrizo.voca.model.realtime

/**
 * UI 카메라 상태(순수 모델). 이벤트로 reduce 된다.
 *
 *  - [RealtimeUiEvent.CameraStateChanged]: on 반영, previewReady 리셋.
 *  - [RealtimeUiEvent.CameraAvailabilityChanged]: available 반영(사용 불가면 on/previewReady 도 정리).
 *  - [RealtimeUiEvent.CameraPreviewChanged]: 켜져 있을 때만 previewReady 반영.
 */
data class CameraUi(
    val available: Boolean = false,
    val on: Boolean = false,
    val previewReady: Boolean = false,
) {
    /**
     * Events other than the three camera ones return this unchanged, so every UI event can be
     * passed through. Example: availability turning false while on and previewReady are true
     * clears both.
     */
    fun reduce(event: RealtimeUiEvent): CameraUi = when (event) {
        is RealtimeUiEvent.CameraStateChanged -> copy(
            on = event.on,
            // 상태 전환에서는 미리보기 준비 신호를 보장하지 않는다(이후 CameraPreviewChanged).
            previewReady = false,
        )
        is RealtimeUiEvent.CameraAvailabilityChanged -> copy(
            available = event.available,
            // 사용 불가면 켜져 있을 수 없다 → 두 플래그 함께 정리.
            on = event.available && on,
            previewReady = event.available && previewReady,
        )
        is RealtimeUiEvent.CameraPreviewChanged ->
            // 꺼져 있으면 무시하고, 켜져 있을 때만 반영.
            if (on) copy(previewReady = event.ready) else this
        else -> this
    }
}
