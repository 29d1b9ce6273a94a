package com.lorrizo.voca.model.realtime

/**
 * 마이크 mute 판정에 쓰이는 상태 입력(순수 모델).
 *
 * 각 축(하나라도 해당하면 음소거):
 *  - [micEnabled]: false 면 음소거.
 *  - [aiTalking]: 봇 발화 중.
 *  - [aiThinking]: 답 대기 중. [archiveGated] 에서는 이 축만 제외된다.
 *  - [botAudioDraining]: 봇 음성 재생 여운 배출 중.
 *  - [deferOpening]: 오프닝 지연 구간.
 *  - [openingGreetingPlaying]: 오프닝 인사 재생 중.
 *  - [captureHoldForLocalTts]: 로컬 TTS 발화 중.
 *  - [holdToTalkActive]: 홀드-투-토크 보유 중.
 *  - [settingsSheetOpen]: 설정 시트 열림.
 *  - [keyboardInputActive]: 키보드 텍스트 입력 중.
 *  - [pronunciationPanelOpen]: 발음 교정 패널 열림.
 */
data class MicMuteInputs(
    val micEnabled: Boolean,
    val aiTalking: Boolean,
    val aiThinking: Boolean,
    val botAudioDraining: Boolean,
    val deferOpening: Boolean,
    val openingGreetingPlaying: Boolean,
    val captureHoldForLocalTts: Boolean,
    val holdToTalkActive: Boolean,
    val settingsSheetOpen: Boolean,
    val keyboardInputActive: Boolean,
    // 기본 false: 이 축을 넘기지 않는 호출부에서는 음소거 판정에 영향 없음.
    val pronunciationPanelOpen: Boolean = false,
) {
    /** 마이크를 음소거해야 하는지 — 모든 축의 OR. */
    val shouldMute: Boolean
        get() = !micEnabled || aiTalking || aiThinking || botAudioDraining ||
            deferOpening || openingGreetingPlaying || captureHoldForLocalTts ||
            holdToTalkActive || settingsSheetOpen || keyboardInputActive ||
            pronunciationPanelOpen

    /** 아카이브 전용 판정 — [shouldMute] 에서 답 대기 축([aiThinking])만 뺀다. */
    val archiveGated: Boolean
        get() = copy(aiThinking = false).shouldMute
}
