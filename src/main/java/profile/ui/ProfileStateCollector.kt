/*
 * Kind 0 collects the view model's deletingAccount flow into ProfileEventCollector kind 0. Any
 * other kind shows the stored uid and wires the copy button to ClickDispatcher with code 8.
 */
package profile.ui

import app.startup.ClickDispatcher
import com.lorrizo.helper.db.DbStore
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.profile.ProfileFragment

class ProfileStateCollector(
    private val kind: Int,
    private val fragment: ProfileFragment,
) {
    suspend fun run() {
        if (kind == 0) {
            fragment._viewModel.deletingAccount.collect(ProfileEventCollector(0, fragment))
        } else {
            // A missing uid is formatted as an empty string.
            val uid = DbStore.getString("uid") ?: ""
            fragment._binding.txtUid.text =
                fragment.getString(R.string.profile_uid_format, uid)
            fragment._binding.txtCopyUid.setOnClickListener(ClickDispatcher(fragment, uid, 8))
        }
    }
}
