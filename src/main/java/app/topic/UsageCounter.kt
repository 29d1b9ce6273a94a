package app.topic

import com.lorrizo.helper.db.DbStore

/**
 * Persists a usage count and computes whether the budget
 * ([CorrectionTipPresenter.maxCount]) has been exhausted.
 */
class UsageCounter(
    private val presenter: CorrectionTipPresenter
) {
    suspend fun increment() {
        // A missing key reads as 0.
        val current = DbStore.getLong(presenter.countKey, 0L)
        DbStore.putLong(presenter.countKey, current + 1L)
    }

    suspend fun isUnderLimit(): Boolean {
        // With maxCount 3, the tip is allowed at stored counts 0, 1 and 2.
        return DbStore.getLong(presenter.countKey, 0L) < presenter.maxCount
    }
}
