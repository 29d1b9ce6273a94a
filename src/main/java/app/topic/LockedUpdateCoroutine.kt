/*
 * Hides the correction tip while holding the presenter's mutex. The delayed variant waits 3
 * seconds before locking, so the lock is not held during the wait.
 */
package app.topic

import kotlinx.coroutines.delay

class LockedUpdateCoroutine(val presenter: CorrectionTipPresenter) {

    /** 立即隐藏 */
    suspend fun dismissNow() {
        presenter.mutex.lock()
        try { presenter.dismiss(clearPending = true) } finally { presenter.mutex.unlock(null) }
    }

    /** 延迟 3s 隐藏 */
    suspend fun dismissDelayed() {
        delay(3000)
        presenter.mutex.lock()
        try { presenter.dismiss(clearPending = true) } finally { presenter.mutex.unlock(null) }
    }
}
