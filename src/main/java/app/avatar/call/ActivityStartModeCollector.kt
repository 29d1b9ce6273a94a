/*
 * While the activity is STARTED, pairs the latest subtitle mode with the latest bubble state and
 * hands each pair to a BubbleStateEmitter.
 */
package app.avatar.call

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.combine

internal suspend fun AvatarCallActivity.collectActivityStartMode() = repeatOnLifecycle(
    Lifecycle.State.STARTED
) {
    // combine waits for both flows to emit, then fires on any change; a fresh null ref per restart
    // means the first pair never counts as leaving list mode.
    combine(viewModel.subtitleMode, viewModel.bubble) { mode, state -> mode to state }
        .collect(BubbleStateEmitter(Ref.ObjectRef(), this@collectActivityStartMode))
}
