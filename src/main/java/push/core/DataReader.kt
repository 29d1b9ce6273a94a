/*
 * Acts as one adapter for many interfaces: `kind` picks the branch in the menu and window-inset
 * callbacks, while every other method casts `target` to the one type it needs and works on that.
 * The ByteBuffer constructor sets kind 11 and big-endian order, and the reading methods then
 * consume that buffer in sequence, each call moving its position forward. Kind 2 forwards menu
 * events to an ActionMenuView. Kind 1 lays out an AppCompatDelegateImpl's action bar and status
 * guard from window insets, and any other kind stores insets on an AppBarLayout. The caller must
 * pair each method with a matching `target`, because a wrong type fails at the cast.
 */
package push.core

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDelegateImpl
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.ViewUtils
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.lorrizo.voca.cn.R
import com.ss.android.ttvecamera.TEFrameSizei
import com.xiaomi.push.service.z0_2
import java.lang.reflect.Type
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.Normalizer
import java.util.Locale
import java.util.Objects
import kotlin.math.max
import p0.p_2
import packed.PackedArray
import stream.Emitter
import stream.Subscriber
import stream.SubscriberFactory
import text.phrase.TokenUtils
import text.phrase.TokenizerCallback
import values.ValueSink
import values.ValueWriter
import x0.t_2

class DataReader : OnApplyWindowInsetsListener, MenuBuilder.Callback, p_2,
	TokenizerCallback, ValueWriter, SubscriberFactory, t_2 {
	/**
	 * Only onMenuModeChange, onMenuItemSelected and onApplyWindowInsets read this; the other
	 * methods depend only on the runtime type of target.
	 */
	@JvmField
	val kind: Int

	@JvmField
	var target: Any? = null

	/**
	 * Leaves kind 0 and target null, so onApplyWindowInsets takes the AppBarLayout branch and
	 * every cast of target fails.
	 */
	constructor() {
		kind = 0
	}

	constructor(kind: Int, target: Any?) {
		this.kind = kind
		this.target = target
	}

	/**
	 * Big-endian order makes the bytes 00 00 01 02 read as the int 258.
	 */
	constructor(buffer: ByteBuffer) {
		kind = 11
		target = buffer
		buffer.order(ByteOrder.BIG_ENDIAN)
	}

	override fun onMenuModeChange(menu: MenuBuilder) {
		when (kind) {
			2 -> {
				// Only kind 2 forwards the mode change; every other kind ignores it.
				val callback = (target as ActionMenuView).v
				callback?.onMenuModeChange(menu)
			}
			else -> return
		}
	}

	override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
		when (kind) {
			2 -> {
				val listener = (target as ActionMenuView).A
				var z = false
				if (listener != null) {
					val toolbar = (listener as ToolbarMenuItemClickListener).b as Toolbar
					val handled = if (toolbar.G.a(item)) {
						true
					} else {
						val toolbarListener = toolbar.I
						if (toolbarListener != null) {
							((toolbarListener as androidx.appcompat.app.r0_2).b as androidx.appcompat.app.t0_2).b
								.onMenuItemSelected(0, item)
						} else {
							false
						}
					}
					if (handled) {
						z = true
					}
				}
				return z
			}
			else -> {
				// For other kinds the cast only checks the target's type, and the item is reported
				// as not handled.
				target as com.google.android.material.navigation.t_2
				return false
			}
		}
	}

	override fun normalizeToken(token: String): String {
		// Lowercasing uses the target Locale; for "É" this gives "é", NFD splits that into "e"
		// plus a combining acute, and the regex below leaves "e".
		val stripped = TokenUtils.stripPunctuation(token.lowercase((target as Locale)))
		val normalized = Normalizer.normalize(stripped, Normalizer.Form.NFD)
		// Removes the combining marks left over after NFD decomposition
		return normalized.replace("\\p{Mn}+".toRegex(), "")
	}

	fun addPushExtras(config: z0_2, scheduler: JobScheduler, periodic: Boolean) {
		// Nothing is scheduled when config.n(1, true) returns false.
		if (config.n(1, true)) {
			val context = (target as Context)
			val params = JobParams()
			params.context = context
			params.preferences = context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE)
			params.config = z0_2.c(context)
			if (!periodic) {
				scheduler.scheduleOnce(params, 0)
				return
			}
			// The period is whatever config.a(2, 86400) returns, raised to at least 60; a value of
			// 30 becomes 60.
			scheduler.schedulePeriodic(params, max(60, config.a(2, 86400)), 0)
		}
	}

	override fun b(view: View): Boolean {
		val pager = view as ViewPager2
		val scheduler = target as JobScheduler
		// Index of the page before the current one; it is passed on unchecked.
		val previous = pager.currentItem - 1
		val ownerPager = scheduler.owner as ViewPager2
		// The pager moves only when the owner's r flag is set, but the method returns true either
		// way.
		if (ownerPager.r) {
			ownerPager.e(previous)
		}
		return true
	}

	private fun discard(action: MenuBuilder) {
	}

	/**
	 * Returns null when g is null or when getPreviewSize throws; a throw is logged and not
	 * rethrown.
	 */
	fun selectPreviewSize(list: MutableList<TEFrameSizei>): TEFrameSizei? {
		(target as f9.v_2).g?.let {
			try {
				return it.getPreviewSize(list)
			}
			catch (e: Exception) {
				f9.e0_2.e(
					"TECameraServer",
					"select preview size from client err: " + e.message
				)
			}
		}
		return null
	}

	override fun getType(): Type {
		return target as Type
	}

	override fun readString(): String {
		return (target as PackedArray).text
	}

	override fun tokenize(text: String): ArrayList<String> {
		return TokenUtils.splitWords(text)
	}

	override fun createSubscriber(emitter: Emitter): Any {
		val subscriber = Subscriber(emitter)
		emitter.setListener(SubscriberListener(subscriber))
		return subscriber
	}

	override fun c(): Int {
		return (target as ByteBuffer).getInt()
	}

	override fun readUnsignedShort(): Int {
		// The mask gives an unsigned value: the bytes FF FE read as short -2 and come back as
		// 65534.
		return (target as ByteBuffer).getShort().toInt() and 0xFFFF
	}

	override fun e(n: Int) {
		val b = target as ByteBuffer
		(b as Buffer).position(b.position() + n)
	}

	override fun getPosition(): Long {
		return (target as ByteBuffer).position().toLong()
	}

	override fun j(): Long {
		// The mask widens without sign: bytes FF FF FF FF read as int -1 and return 4294967295.
		return (target as ByteBuffer).getInt().toLong() and 0xFFFFFFFFL
	}

	override fun writeTo(sink: ValueSink) {
		val array = target as PackedArray
		val length = array.types.size
		// The loop starts at 1, so slot 0 is never written; type codes outside 1 to 5 write
		// nothing. Note that putDouble takes the value before the index.
		for (i in 1 until length) {
			when (array.types[i]) {
				1 -> sink.putLong(i, array.longs[i])
				2 -> sink.putDouble(array.doubles[i], i)
				3 -> sink.putString(i, array.strings[i]!!)
				4 -> sink.putBytes(i, array.blobs[i]!!)
				5 -> sink.putNull(i)
			}
		}
	}

	override fun classify(i: Int): Int {
		// Maps 3 or less, negatives included, to 0, 4 to 1 and anything above 4 to 2.
		if (i <= 3) {
			return 0
		}
		return if (i == 4) 1 else 2
	}

	override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
		when (kind) {
			1 -> {
				// The original top inset; at the end it is compared with d2 to decide whether
				// replaced insets go down the tree.
				val d = insets.systemWindowInsetTop
				val appCompatDelegateImpl = target as AppCompatDelegateImpl
				val context = appCompatDelegateImpl.k
				var d2 = insets.systemWindowInsetTop
				val actionBarView = appCompatDelegateImpl.v
				var showStatusGuard = false
				if (actionBarView != null && actionBarView.layoutParams is ViewGroup.MarginLayoutParams) {
					val mVar = appCompatDelegateImpl.v.layoutParams as ViewGroup.MarginLayoutParams
					var z2 = false
					if (appCompatDelegateImpl.v.isShown) {
						// Both rects are allocated once and reused on later passes.
						if (appCompatDelegateImpl.i0 == null) {
							appCompatDelegateImpl.i0 = Rect()
							appCompatDelegateImpl.j0_3 = Rect()
						}
						val rect = appCompatDelegateImpl.i0
						val rect2 = appCompatDelegateImpl.j0_3
						rect.set(
							insets.systemWindowInsetLeft,
							insets.systemWindowInsetTop,
							insets.systemWindowInsetRight,
							insets.systemWindowInsetBottom
						)
						val viewGroup = appCompatDelegateImpl.A
						if (Build.VERSION.SDK_INT >= 29) {
							androidx.appcompat.widget.r3_2.a(viewGroup, rect, rect2)
						} else {
							// Looks up the hidden View#computeFitSystemWindows once and caches it
							if (!ViewUtils.a) {
								ViewUtils.a = true
								try {
									ViewUtils.b = View::class.java.getDeclaredMethod(
										"computeFitSystemWindows",
										Rect::class.java,
										Rect::class.java
									)
									if (!ViewUtils.b.isAccessible) {
										ViewUtils.b.isAccessible = true
									}
								}
								catch (e: NoSuchMethodException) {
									Log.d("ViewUtils", "Could not find method computeFitSystemWindows. Oh well.")
								}
							}
							val method = ViewUtils.b
							if (method != null) {
								try {
									method.invoke(viewGroup, rect, rect2)
								}
								catch (e: Exception) {
									Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e)
								}
							}
						}
						val n2 = rect.top
						val n3 = rect.left
						val n4 = rect.right
						val view2 = appCompatDelegateImpl.A
						val windowInsetsCompat = ViewCompat.getRootWindowInsets(view2)
						val insetLeft = windowInsetsCompat?.systemWindowInsetLeft ?: 0
						val n5 = windowInsetsCompat?.systemWindowInsetRight ?: 0
						// z2 records any margin change so the layout params are reassigned once,
						// at the end.
						if (mVar.topMargin != n2 || mVar.leftMargin != n3 || mVar.rightMargin != n4) {
							z2 = true
							mVar.topMargin = n2
							mVar.leftMargin = n3
							mVar.rightMargin = n4
						}
						// An existing guard view is resized to the top margin and root side
						// insets; a new one is made only when the top is positive and C is null.
						if (n2 <= 0 || appCompatDelegateImpl.C != null) {
							appCompatDelegateImpl.C?.let {
								val descriptor = it.layoutParams as ViewGroup.MarginLayoutParams
								if (descriptor.height != mVar.topMargin || descriptor.leftMargin != insetLeft || descriptor.rightMargin != n5) {
									descriptor.height = mVar.topMargin
									descriptor.leftMargin = insetLeft
									descriptor.rightMargin = n5
									appCompatDelegateImpl.C.layoutParams = descriptor
								}
							}
						} else {
							appCompatDelegateImpl.C = View(context).apply {
								visibility = View.GONE
							}
							// -1 is MATCH_PARENT, so the guard spans the width and is as tall as
							// the action bar's top margin.
							val layoutParams2 = FrameLayout.LayoutParams(
								-1,
								mVar.topMargin,
								Gravity.TOP or Gravity.LEFT
							)
							layoutParams2.leftMargin = insetLeft
							layoutParams2.rightMargin = n5
							appCompatDelegateImpl.A.addView(appCompatDelegateImpl.C, -1, layoutParams2)
						}
						val view3 = appCompatDelegateImpl.C
						showStatusGuard = view3 != null
						// The light or dark guard colour follows SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
						// and is set only while the guard is not yet visible.
						if (view3 != null && view3.visibility != View.VISIBLE) {
							val guard = appCompatDelegateImpl.C
							guard.setBackgroundColor(
								if ((guard.windowSystemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) context.getColor(
									R.color.abc_decor_view_status_guard_light
								) else context.getColor(
									R.color.abc_decor_view_status_guard
								)
							)
						}
						// When H is false and the guard shows, the top inset is consumed: a top of
						// 63 is passed on as 0.
						if (!appCompatDelegateImpl.H && showStatusGuard) {
							d2 = 0
						}
					}
					else if (mVar.topMargin != 0) {
						// When the action bar view is hidden, only its top margin is reset.
						z2 = true
						mVar.topMargin = 0
					}
					if (z2) {
						appCompatDelegateImpl.v.layoutParams = mVar
					}
				}
				// The guard is hidden whenever the action bar view is missing, has other layout
				// params, or is not shown.
				appCompatDelegateImpl.C?.visibility = if (showStatusGuard) View.VISIBLE else View.GONE
				return ViewCompat.onApplyWindowInsets(
					view,
					if (d != d2) insets.replaceSystemWindowInsets(
						insets.systemWindowInsetLeft,
						d2,
						insets.systemWindowInsetRight,
						insets.systemWindowInsetBottom
					) else insets
				)
			}
			else -> {
				val appBarLayout = target as AppBarLayout
				var newInsets: WindowInsetsCompat? = insets
				// Insets are kept only when the layout fits system windows; otherwise null is
				// stored.
				if (!appBarLayout.fitsSystemWindows) {
					newInsets = null
				}
				// An unchanged value skips redraw and relayout; drawing is enabled only when x is
				// set and topInset is positive.
				if (!Objects.equals(appBarLayout.g, newInsets)) {
					appBarLayout.g = newInsets
					appBarLayout.setWillNotDraw(!(appBarLayout.x != null && appBarLayout.topInset > 0))
					appBarLayout.requestLayout()
				}
				return insets
			}
		}
	}

	companion object {
		/**
		 * Volatile makes a write from one thread visible to reads on others; no code here assigns
		 * it.
		 */
		@Volatile
		@JvmField
		var instance: DataReader? = null
	}
}
