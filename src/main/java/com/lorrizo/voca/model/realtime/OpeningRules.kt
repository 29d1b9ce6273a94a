package com.lorrizo.voca.model.realtime

/**
 * 오프닝(첫 인사 턴) 처리에 관한 순수 규칙.
 */
object OpeningRules {

    /**
     * 재개 시 오프닝 마무리가 필요한가: 오프닝 재생 중이거나,
     * 시작됐지만 아직 완료되지 않았을 때.
     */
    fun needsOpeningFinishOnResume(
        openingPlaying: Boolean,
        openingStarted: Boolean,
        openingCompleted: Boolean,
    ): Boolean = openingPlaying || (openingStarted && !openingCompleted)

    enum class TerminalAction {
        /** 일반 턴 완료 경로. */
        NORMAL,
        /** 계속 기다린다. */
        KEEP_WAITING,
        /** 오프닝을 중단한다. */
        OPENING_ABORTED,
    }

    /**
     * 봇 턴 종료 시 오프닝 분기: 오프닝 재생 중인데 아직 시작되지 않았으면
     * 문맥 교체 대기 중일 때 [TerminalAction.KEEP_WAITING], 아니면 [TerminalAction.OPENING_ABORTED].
     * 그 외에는 [TerminalAction.NORMAL].
     */
    fun onBotTerminal(
        openingPlaying: Boolean,
        openingStarted: Boolean,
        contextSwitchPending: Boolean,
    ): TerminalAction = when {
        // Only an opening that is playing but never started reaches here; a started opening ends
        // as NORMAL even if not completed.
        openingPlaying && !openingStarted -> {
            if (contextSwitchPending) TerminalAction.KEEP_WAITING else TerminalAction.OPENING_ABORTED
        }
        else -> TerminalAction.NORMAL
    }
}
