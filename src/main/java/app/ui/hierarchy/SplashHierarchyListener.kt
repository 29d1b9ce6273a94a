/*
 * Watches children being added to or removed from a view group and acts by kind. Kind 0 passes
 * both events on to q of the CoordinatorLayout, calling u(2) first on removal. Kind 1 reacts only
 * when the added child is a SplashScreenView: it computes window insets for the root view and then
 * clears the hierarchy listener of the activity's decor view.
 */
package app.ui.hierarchy

import android.graphics.Rect
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.window.SplashScreenView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.compat.WindowInsetsBuilder
import app.guide.GuideWindowListener
import com.lorrizo.voca.module.guide.GuideActivity

class SplashHierarchyListener private constructor(
	@JvmField val kind: Int,
	@JvmField val target: KeyEvent.Callback) : ViewGroup.OnHierarchyChangeListener {
	/**
	 * The GuideWindowListener argument is not kept; only the activity is stored as target.
	 */
	constructor(parent: GuideWindowListener, child: GuideActivity) : this(1, child)
	constructor(layout: CoordinatorLayout) : this(0, layout)

	override fun onChildViewAdded(parent: View, child: View) {
		when (kind) {
			0 -> {
				val layout = target as CoordinatorLayout
				layout.q?.onChildViewAdded(parent, child)
			}
			else -> {
				(child as? SplashScreenView)?.apply {
					val insetsConsumer = WindowInsetsBuilder.newBuilder().build()
					// The rectangle starts at the widest possible bounds and is passed to
					// computeSystemWindowInsets as its output.
					val insets = Rect(Int.MIN_VALUE, Int.MIN_VALUE, Int.MAX_VALUE, Int.MAX_VALUE)
					val resultInsets = rootView.computeSystemWindowInsets(insetsConsumer, insets)
					if (resultInsets === insetsConsumer) {
						insets.isEmpty
					}

					// Once the splash view is attached, stop listening on the decor view.
					val activity = target as GuideActivity
					val top = activity.window.decorView
					(top as ViewGroup).setOnHierarchyChangeListener(null)
				}
			}
		}
	}

	override fun onChildViewRemoved(parent: View, child: View) {
		when (kind) {
			0 -> {
				val layout = target as CoordinatorLayout
				layout.u(2)
				layout.q?.onChildViewRemoved(parent, child)
			}
			// Removals are ignored for kind 1.
			1 -> {}
		}
	}

	private fun ignoreChild(parent: View, child: View) {}
}
