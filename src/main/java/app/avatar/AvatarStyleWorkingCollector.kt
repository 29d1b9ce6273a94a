/*
 * Maps the view model's working flow and drops consecutive equal values. Each remaining value goes
 * to an edit collector bound to the activity.
 */
package app.avatar

import com.lorrizo.voca.module.avatar.AvatarStyleEditActivity
import kotlinx.coroutines.flow.distinctUntilChanged

/** 收集 viewModel.working 的派生流（去重后），交给 [AvatarStyleEditCollector] 处理 */
internal class AvatarStyleWorkingCollector(private val activity: AvatarStyleEditActivity) {
    suspend operator fun invoke() {
        MappedFlow(activity.viewModel.working, 0)
            .distinctUntilChanged()
            .collect(AvatarStyleEditCollector(2, activity))
    }
}
