package com.lorrizo.voca.model.realtime

/**
 * Observer surface for UI layers.
 */
interface RealtimeCallObserver {
    /**
     * Each kind of update has its own callback, so implementers handle all three.
     */
    fun onPhase(phase: CallPhase)
    fun onSnapshot(snapshot: SessionSnapshot)
    fun onEvent(event: RealtimeUiEvent)
}
