/*
 * Feeds the setup view model's flows into the activity. For the recents kind each value is cast to
 * a list and rendered. For the events kind each SetupEvent first dismisses the loading dialog and
 * is then applied: either draft is filled into the activity, a failure shows a toast and NoDraft
 * does nothing. Every event is then marked consumed on the view model.
 */
package app.customcall

import app.call2.CallLoadingDialogs
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.home.custom.CustomCallSetupActivity

import kotlinx.coroutines.flow.FlowCollector

import com.android.appfw.CenterToast

class SetupEventCollector(
    val activity: CustomCallSetupActivity,
    val kind: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            KIND_RECENTS -> {
                @Suppress("UNCHECKED_CAST")
                activity.renderRecents(value as List<Nothing>)
            }
            else -> {
                val event = value as SetupEvent
                CallLoadingDialogs.dismissLoading(activity.supportFragmentManager)
                when (event) {
                    is DraftGenerated -> activity.fill(event.draft)
                    is DraftLoaded -> activity.fill(event.draft)
                    GenerationFailed ->
                        CenterToast.show(activity, R.string.custom_generate_failed)
                    NoDraft -> Unit
                }
                activity.viewModel.consumeEvent()
            }
        }
    }
}
