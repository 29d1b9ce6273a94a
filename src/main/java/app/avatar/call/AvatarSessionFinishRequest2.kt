/*
 * Sends the session-finish request on the IO dispatcher and turns any exception into a logged
 * error and a null result. When the response reports a first streak, it switches the rating prompt
 * on.
 */
package app.avatar.call

import com.lorrizo.helper.utils.Logger
import app.rating.RatingPromptHelper
import com.lorrizo.request.data.AvatarSessionFinishData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AvatarSessionFinishRequest2(
    private val rounds: Int,
    private val sessionIndex: Int,
    private val sessionId: String,
) {
    suspend fun finish(): AvatarSessionFinishData? {
        val result = runCatching {
            withContext(Dispatchers.IO) {
                // The session index is the call's length in seconds, the session id its overview.
                avatarSessionFinishTask(rounds, sessionIndex, sessionId)
            }
        }
        val data = result.getOrNull()?.data
        // Only an explicit true sets the flag. A null, false or failed result leaves the flag as
        // it was, and this code never resets it.
        if (data?.firstStreak == true) {
            RatingPromptHelper.ratingEnabled = true
        }
        result.onFailure { e ->
            Logger.e("AvatarCallVM", "avatarSessionFinish(rounds=$rounds) failed: ${e.message}")
        }
        return data
    }
}
