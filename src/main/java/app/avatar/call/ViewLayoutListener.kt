/*
 * One layout listener serves two cases, chosen by the constructor. Kind 0 aligns the activity's
 * bottom controls to the foot container on the first layout. Kind 1 binds the renderer to the
 * record state once the host is attached.
 */
package app.avatar.call

import android.view.View
import android.widget.FrameLayout
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import app.record.DisplayRenderer
import app.record.RecordDisplayState

/**
 * The three slots hold different types for each kind and are cast back in onLayoutChange. The
 * argument order in each constructor must therefore match those casts.
 */
internal class ViewLayoutListener private constructor(
    private val kind: Int,
    private val primary: Any,
    private val secondary: Any,
    private val tertiary: Any,
) : View.OnLayoutChangeListener {

    constructor(
        activity: AvatarCallActivity,
        bottomControls: View,
        footContainer: View,
    ) : this(0, activity, bottomControls, footContainer)

    constructor(
        callViewModel: RecordDisplayState,
        host: FrameLayout,
        renderer: DisplayRenderer,
    ) : this(1, host, renderer, callViewModel)

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        when (kind) {
            0 -> {
                v.removeOnLayoutChangeListener(this)
                val activity = primary as AvatarCallActivity
                activity.alignBottomControlsToFoot(
                    secondary as View,
                    tertiary as View,
                    activity.currentBottomInsetPx,
                )
            }
            else -> {
                val host = primary as FrameLayout
                // While the host has no parent, the listener stays registered and tries again on
                // the next layout.
                if (host.parent != null) {
                    host.removeOnLayoutChangeListener(this)
                    (tertiary as RecordDisplayState).bind(secondary as DisplayRenderer)
                }
            }
        }
    }
}
