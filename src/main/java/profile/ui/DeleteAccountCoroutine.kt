/*
 * Deletes the account through the view model's auth repository. On success it clears the word
 * store and the stored word_owner_uid, posts a word-data-cleared event, and then wipes local state
 * and returns to the guide. On failure it shows a failure toast.
 */
package profile.ui

import com.lorrizo.helper.db.DbStore
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.event.AppEvents
import com.lorrizo.voca.model.manager.WordItemStoreManager
import com.lorrizo.voca.module.profile.ProfileVM

/**
 * Deletes the account on the server; on success wipes local word data and returns to the guide.
 */
internal class DeleteAccountCoroutine(
    private val viewModel: ProfileVM,
) {
    suspend fun run() {
        try {
            val result = viewModel.authRepo.deleteAccount()
            result.onSuccess {
                WordItemStoreManager.clearAll()
                DbStore.remove("word_owner_uid")
                AppEvents.post(AppEvents.Event.WordDataCleared)
                viewModel.wipeLocalAndGoGuide()
            }.onFailure {
                viewModel._deletingAccount.value = false
                viewModel.toast(R.string.account_action_failed)
            }
        } finally {
            // The finally block clears the deleting flag on every outcome, including a thrown
            // exception.
            viewModel._deletingAccount.value = false
        }
    }
}
