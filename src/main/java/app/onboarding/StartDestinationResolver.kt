package app.onboarding

import com.lorrizo.helper.db.DbStore
import com.lorrizo.voca.model.auth.AuthState

class StartDestinationResolver {

    suspend fun resolve(): AudioRecorder {
        val hasAnswers = !DbStore.getString("user_answers").isNullOrBlank()
        val registerPending = DbStore.getBoolean("register_pending")
        val loggedIn = AuthState.isLoggedIn()

        // Missing answers send the user to GUIDE even when logged in. A pending registration wins
        // over being logged in.
        return when {
            !hasAnswers -> AudioRecorder.GUIDE
            registerPending || !loggedIn -> AudioRecorder.REGISTER
            else -> AudioRecorder.HOME
        }
    }
}
