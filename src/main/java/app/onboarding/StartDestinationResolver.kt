package app.onboarding

import com.lorrizo.helper.db.DbStore
import com.lorrizo.voca.model.auth.AuthState

/** The first screen after the splash: the guide pager, the forced register page or home. */
enum class StartDestination { GUIDE, REGISTER, HOME }

class StartDestinationResolver {

    suspend fun resolve(): StartDestination {
        val hasAnswers = !DbStore.getString("user_answers").isNullOrBlank()
        val registerPending = DbStore.getBoolean("register_pending")
        val loggedIn = AuthState.isLoggedIn()

        // Missing answers send the user to GUIDE even when logged in. A pending registration wins
        // over being logged in.
        return when {
            !hasAnswers -> StartDestination.GUIDE
            registerPending || !loggedIn -> StartDestination.REGISTER
            else -> StartDestination.HOME
        }
    }
}
