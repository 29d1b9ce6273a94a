/*
 * Runs one view-model task chosen by variant. Variant 1 emails a bug report through FeedbackHelper
 * using the application context, and any other value wipes local data and returns to the guide.
 */
package profile.ui

import android.app.Application
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.profile.ProfileVM
import app.store.FeedbackHelper

/**
 * Profile view-model tasks: send bug feedback, or wipe local data and return to the guide.
 */
internal class ProfileTaskCoroutine(
    private val variant: Int,
    private var label: Int,
    private val viewModel: ProfileVM,
) {
    suspend fun run() {
        when (variant) {
            1 -> {
                val ctx = viewModel.getApplication<Application>()
                // The subject resource takes one format argument, given here as a literal.
                val subject = ctx.getString(R.string.feedback_bug_subject, "1.16.0")
                val body = ctx.getString(R.string.feedback_bug_body)
                FeedbackHelper.sendFeedbackEmail(ctx, subject, body)
            }
            else -> viewModel.wipeLocalAndGoGuide()
        }
    }
}
