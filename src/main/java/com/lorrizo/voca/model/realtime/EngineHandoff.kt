package com.lorrizo.voca.model.realtime

import java.util.concurrent.CancellationException

/**
 * 공급자 전환 시 클라이언트 교체를 조율하는 순수 코디네이터.
 * [target] 으로의 전환이 실패하면 [fallback] 공급자로 복원을 시도한다.
 *
 * 실제 클라이언트 생성/접속은 [connect] 람다에, 정리는 [teardown] 람다에 위임한다.
 * [onAttemptFailed] 로 실패한 접속 시도를 관찰할 수 있다(기본 no-op).
 * [isCallAlive] 가 거짓이면 통화가 이미 끝난 것으로 보고 정리 후 [Outcome.Aborted] 를 돌려준다.
 */
class EngineHandoff(
    private val connect: suspend (RtcProvider) -> Unit,
    private val teardown: () -> Unit,
    private val isCallAlive: () -> Boolean,
    private val onAttemptFailed: (RtcProvider, Throwable) -> Unit = ::handoffToIgnore,
) {

    companion object {
        /** The default observer of a failed attempt: it ignores it. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun handoffToIgnore(provider: RtcProvider, error: Throwable) = Unit
    }

    /** 전환 시도의 결과. */
    sealed interface Outcome {
        /** [provider] 로 전환·접속 성공. */
        data class Switched(val provider: RtcProvider) : Outcome

        /** 전환이 실패해 [provider] 로 복원됨. */
        data class Restored(val provider: RtcProvider) : Outcome

        /** 전환/복원 모두 실패 — 클라이언트를 붙이지 못했다. */
        data object Failed : Outcome

        /** 시도 도중 통화가 종료됨 — 정리 후 전환을 버렸다. */
        data object Aborted : Outcome
    }

    private fun abort(): Outcome {
        teardown()
        return Outcome.Aborted
    }

    /**
     * [provider] 로 1회 접속을 시도해 성공 여부를 돌려준다. 취소는 그대로 전파하고,
     * 그 밖의 예외는 [onAttemptFailed] 에 알린 뒤 실패로 처리한다.
     */
    private suspend fun attempt(provider: RtcProvider): Boolean {
        // 이미 통화가 끝났다면 시도하지 않는다.
        if (!isCallAlive()) return false
        try {
            connect(provider)
        } catch (e: CancellationException) {
            // Rethrown ahead of the Throwable catch so coroutine cancellation is never reported to
            // onAttemptFailed or turned into a plain failure.
            throw e
        } catch (e: Throwable) {
            onAttemptFailed(provider, e)
            return false
        }
        return true
    }

    suspend fun run(target: RtcProvider, fallback: RtcProvider): Outcome {
        val primaryConnected = attempt(target)
        // Checked again because the call can end while connect suspends; even a successful
        // connection is then torn down.
        if (!isCallAlive()) return abort()
        if (primaryConnected) return Outcome.Switched(target)

        // 전환 실패: 부분 접속 잔여물을 정리한 뒤 fallback 으로 복원을 시도한다.
        teardown()
        val restored = attempt(fallback)
        if (!isCallAlive()) return abort()
        if (restored) return Outcome.Restored(fallback)
        // Tears down what the fallback attempt left before reporting Failed.
        teardown()
        return Outcome.Failed
    }
}
