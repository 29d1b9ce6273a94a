/*
 * Shows the rating dialog at most once, guarded by a stored flag. Callers enable the helper
 * through ratingEnabled. The first call that reaches show stores the flag and disables the helper.
 */
package app.rating

import androidx.fragment.app.FragmentActivity
import com.lorrizo.helper.db.DbStore
import com.lorrizo.voca.module.rating.RatingDialogFragment

object RatingPromptHelper {

    @Volatile
    var ratingEnabled: Boolean = false

    @Volatile
    var inProgress: Boolean = false

    suspend fun maybeShowRatingPrompt(activity: FragmentActivity) {
        if (!ratingEnabled) return
        if (inProgress) return

        // The finally block resets this guard on every exit, including the early returns.
        inProgress = true
        try {
            val shown = DbStore.getBoolean("rating_popup_shown", false)
            if (shown) {
                ratingEnabled = false
                return
            }

            // An attached dialog returns with ratingEnabled still on, so a later call may try
            // again.
            if (activity.supportFragmentManager.findFragmentByTag("RatingDialogFragment") != null) {
                return
            }

            if (activity.isFinishing || activity.isDestroyed) return

            ratingEnabled = false
            // The flag is stored before show, so a failed show still counts as shown.
            DbStore.putBoolean("rating_popup_shown", true)
            RatingDialogFragment().show(activity.supportFragmentManager, "RatingDialogFragment")
        } finally {
            inProgress = false
        }
    }
}
