package app.session

import com.lorrizo.helper.db.DbStore
import com.lorrizo.request.data.Setting
import com.lorrizo.voca.model.event.AppEvents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Saves the guest's answers, marks registration as pending, posts the event, then runs the guest login on the IO dispatcher. */
internal class SaveAnswersCoroutine(
    private val answers: String,
    private val setting: Setting,
) {
    suspend operator fun invoke() {
        DbStore.putStringBlocking("user_answers", answers)
        DbStore.putBooleanBlocking("register_pending", true)
        AppEvents.post(AppEvents.Event.UserSettingChanged)

        // The store writes and the event post run on the caller's dispatcher. Only the login moves
        // to IO, and invoke suspends until it finishes.
        withContext(Dispatchers.IO) {
            GuestLoginSaver(setting).guestLogin()
        }
    }
}
