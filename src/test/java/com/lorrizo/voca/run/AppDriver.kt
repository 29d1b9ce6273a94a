package com.lorrizo.voca.run

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

/**
 * Drives the app under Robolectric as a person would: starts an activity, follows each activity it
 * starts, lets the main looper and the background threads run, reads the visible screen (its
 * texts and controls), taps, types and draws the screen to a PNG.
 */
class AppDriver {
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    /** Intents for other apps (no component here), in the order they were started. */
    val outside = mutableListOf<Intent>()

    /** How a person answers the system's permission dialogs: grant, or (by default) deny. */
    var grantPermissions = false

    /** The activity on top: the last one started that is not finishing. */
    val top: Activity
        get() = controllers.map { it.get() }.last { !it.isFinishing && !it.isDestroyed }

    fun launch(cls: Class<out Activity>, intent: Intent? = null): Activity {
        live().lastOrNull()?.let { runCatching { controllerOf(it).pause().stop() } }
        val controller = Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls))
        controllers += controller
        controller.setup()
        drawn() // its first frames: the window is laid out and shows
        return controller.get()
    }

    private fun controllerOf(activity: Activity) = controllers.first { it.get() === activity }

    /** One turn: the main looper advances [stepMs] (as real time passes), started activities open. */
    private fun turn(stepMs: Long) {
        Thread.sleep(stepMs)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val next = app.nextStartedActivity ?: break
            val component = next.component
            if (next.action == "android.content.pm.action.REQUEST_PERMISSIONS") {
                answerPermissions(next)
                continue
            }
            if (component == null || component.packageName != RuntimeEnvironment.getApplication().packageName) {
                outside += next
                continue
            }
            // A new task: the activities there finish, as on a phone.
            if (next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) live().forEach { it.finish() }
            @Suppress("UNCHECKED_CAST")
            launch(Class.forName(component.className) as Class<out Activity>, next)
        }
        for (c in controllers.toList()) {
            val a = c.get()
            if (a.isFinishing && !a.isDestroyed) runCatching {
                val state = stateOf(a)
                if (state.isAtLeast(Lifecycle.State.RESUMED)) c.pause()
                if (state.isAtLeast(Lifecycle.State.STARTED)) c.stop()
                c.destroy()
            }
        }
        // The activity below a finished one comes back to the front.
        val front = live().lastOrNull() ?: return
        if (!stateOf(front).isAtLeast(Lifecycle.State.STARTED)) controllerOf(front).restart()
        if (!stateOf(front).isAtLeast(Lifecycle.State.RESUMED)) controllerOf(front).resume()
    }

    private fun live() = controllers.map { it.get() }.filter { !it.isFinishing && !it.isDestroyed }

    private fun stateOf(a: Activity) = (a as LifecycleOwner).lifecycle.currentState

    private fun answerPermissions(request: Intent) {
        val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES") ?: emptyArray()
        if (grantPermissions) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*names)
        val results = IntArray(names.size) { if (grantPermissions) 0 else -1 }
        outside += Intent(request.action).putExtra("answer", "${names.joinToString()}: " + if (grantPermissions) "granted" else "denied")
        val data = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results)
        shadowOf(top).receiveResult(request, Activity.RESULT_OK, data)
    }

    /**
     * Closes every activity, as when the app's process ends: after the frames that it asked for
     * are drawn, as a person leaves it (what it posted behind a pending layout runs while it is there).
     */
    fun finishAll() {
        drawn()
        live().forEach { it.finish() }
        turn(0)
    }

    /**
     * After an input, the frames that it asked for are drawn (two frame intervals: the one that
     * binds and the one that lays out what that changed), as they are before a person can act again.
     */
    private fun drawn() = turn(2 * ShadowChoreographer.getFrameDelay().toMillis())

    /** Lets [ms] of app time pass. */
    fun pass(ms: Long) {
        var left = ms
        while (left > 0) {
            turn(minOf(50, left))
            left -= 50
        }
        turn(0)
    }

    /** Runs until [condition] holds, at most [timeoutMs]. */
    fun until(timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        turn(0)
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out; screen:\n" + screenText() }
            turn(50)
        }
    }

    /** The root views of the top activity's windows, bottom first: its own and each dialog's. */
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        val top = top
        @Suppress("UNCHECKED_CAST")
        return (field.get(instance) as List<View>)
            .filter { it.isShown && (it === top.window.decorView || activityOf(it.context) === top) }
    }

    private fun activityOf(context: android.content.Context?): Activity? = when (context) {
        is Activity -> context
        is android.content.ContextWrapper -> activityOf(context.baseContext)
        else -> null
    }

    private fun idName(v: View): String? =
        if (v.id == View.NO_ID || v.id ushr 24 == 0) null
        else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    /** The visible screen: one line per text or control, top window last. */
    fun screenText(): String = buildString {
        appendLine("== ${runCatching { top.javaClass.simpleName }.getOrDefault("(no activity)")}")
        outside.forEach { appendLine("(outside the app: ${it.action} ${it.data ?: it.getStringExtra("answer") ?: ""})") }
        outside.clear()
        for ((i, root) in windows().withIndex()) {
            appendLine("-- window $i ${root.javaClass.simpleName}")
            visit(root) { v ->
                val id = idName(v)?.let { " #$it" } ?: ""
                // A control with no label to tap by: where it is, for tap:@x,y.
                val at = if (id.isEmpty() && v.contentDescription == null) centreOf(v).let { " @${it.x.toInt()},${it.y.toInt()}" } else ""
                val line = when (v) {
                    is EditText -> "[edit$id] \"${v.text}\"" + (v.hint?.let { " hint=\"$it\"" } ?: "")
                    is Checkable -> "[${if (v.isChecked) "x" else " "}$id] \"${(v as? TextView)?.text ?: ""}\""
                    is TextView -> if (v.text.isNullOrBlank()) null
                    else (if (v.isClickable) "[button$id] " else "") + "\"${v.text}\""
                    is ImageView -> if (v.isClickable) "[image-button$id]" +
                        (v.contentDescription?.let { " \"$it\"" } ?: at) else null
                    else -> if (v.isClickable && (v !is ViewGroup || at.isNotEmpty() && !holdsText(v))) "[control$id]$at" else null
                }
                if (line != null) appendLine(if (v.isSelected || v.isActivated) "$line (selected)" else line)
            }
        }
    }

    private fun holdsText(v: View): Boolean =
        (v as? TextView)?.text?.isNotBlank() == true || v is ViewGroup && (0 until v.childCount).any { holdsText(v.getChildAt(it)) }

    /** Visits the views that show: visible, not wholly transparent and at least partly inside their window. */
    private fun visit(v: View, f: (View) -> Unit) {
        if (!v.isShown || v.alpha == 0f || !v.getGlobalVisibleRect(Rect())) return
        f(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) visit(v.getChildAt(i), f)
    }

    /** The visible view whose text, id name or description is [label], top window first. */
    fun find(label: String): View {
        for (root in windows().asReversed()) {
            var hit: View? = null
            visit(root) { v ->
                if (hit == null && (idName(v) == label || (v as? TextView)?.text?.toString()?.trim() == label ||
                        v.contentDescription?.toString() == label)) hit = v
            }
            hit?.let { return it }
        }
        error("nothing labelled \"$label\" on the screen:\n" + screenText())
    }

    /** Where the shown part of [v] has its centre on the screen. */
    fun centreOf(v: View): PointF {
        val shown = Rect().also { v.getGlobalVisibleRect(it) }
        val at = IntArray(2).also { v.rootView.getLocationOnScreen(it) }
        return PointF(at[0] + shown.exactCenterX(), at[1] + shown.exactCenterY())
    }

    /**
     * A finger on the screen, as the system hands it to the windows: down at the first of [points],
     * held [holdMs], moved through the others, up at the last. The top shown window that takes
     * touches there gets the whole gesture (one that is touch-modal, as a dialog is, takes every
     * touch); the log says which view took it.
     */
    fun finger(points: List<PointF>, holdMs: Long = 0) {
        val first = points.first()
        val window = windowsByLayer().lastOrNull { root ->
            val flags = root.window.flags
            val at = IntArray(2).also { root.getLocationOnScreen(it) }
            val inside = first.x >= at[0] && first.x < at[0] + root.width && first.y >= at[1] && first.y < at[1] + root.height
            flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE == 0 && (inside ||
                flags and (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0)
        }
        val at = IntArray(2).also { window?.getLocationOnScreen(it) }
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, p: PointF) {
            val e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p.x - at[0], p.y - at[1], 0)
            e.source = InputDevice.SOURCE_TOUCHSCREEN
            window?.dispatchTouchEvent(e)
            e.recycle()
        }
        send(MotionEvent.ACTION_DOWN, first)
        println("touch at (${first.x.toInt()}, ${first.y.toInt()}) taken by " + (window?.let(::touched)?.let(::describe) ?: "nothing") +
            (window?.let { " in window ${windows().indexOf(it)}" } ?: ""))
        if (holdMs > 0) pass(holdMs)
        for (p in points.drop(1)) {
            turn(16)
            send(MotionEvent.ACTION_MOVE, p)
        }
        send(MotionEvent.ACTION_UP, points.last())
        drawn()
    }

    private val View.window get() = layoutParams as WindowManager.LayoutParams

    /** The shown windows as they lie on each other: by their layer (type), then in the order they came. */
    private fun windowsByLayer() = windows().sortedBy { it.window.type }

    /** The view in [root] that took the touch that is down: the end of its chain of touch targets. */
    private fun touched(root: View): View? {
        val firstTarget = ViewGroup::class.java.getDeclaredField("mFirstTouchTarget").apply { isAccessible = true }
        var v = root
        while (v is ViewGroup) {
            val target = firstTarget.get(v) ?: break
            v = target.javaClass.getDeclaredField("child").apply { isAccessible = true }.get(target) as View
        }
        return v.takeIf { it !== root }
    }

    private fun describe(v: View) = v.javaClass.simpleName + (idName(v)?.let { " #$it" } ?: "") +
        ((v as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { " \"$it\"" } ?: "")

    /** A tap at the centre of the view labelled [label] (see [find]). */
    fun tap(label: String) = tap(find(label))

    /** A tap at the centre of [v]'s shown part, once it stands still. */
    fun tap(v: View) = finger(listOf(still(v)))

    /**
     * Where the centre of [v]'s shown part is once it has stopped moving, growing and fading from
     * one drawn frame to the next, as a person waits for a sliding page or a fading list before
     * touching (at most 3 s).
     */
    private fun still(v: View): PointF {
        fun looks() = Rect().also { v.getGlobalVisibleRect(it) } to generateSequence(v) { it.parent as? View }.fold(1f) { a, it -> a * it.alpha }
        var seen = looks()
        val deadline = SystemClock.uptimeMillis() + 3_000
        while (SystemClock.uptimeMillis() < deadline) {
            drawn()
            val now = looks()
            if (now == seen) break
            seen = now
        }
        return centreOf(v)
    }

    /** A tap at a point of the screen. */
    fun tapAt(x: Float, y: Float) = finger(listOf(PointF(x, y)))

    /** A press on the view labelled [label], held [ms]. */
    fun hold(label: String, ms: Long) = finger(listOf(still(find(label))), ms)

    /** A tap on [word] inside the first shown text that holds it as a word, top window first. */
    fun tapWord(word: String) {
        val whole = Regex("(?<![\\p{L}\\p{N}'])" + Regex.escape(word) + "(?![\\p{L}\\p{N}])")
        for (root in windows().asReversed()) {
            var hit: Pair<TextView, Int>? = null
            visit(root) { v -> if (hit == null && v is TextView) whole.find(v.text)?.let { hit = v to it.range.first } }
            val (text, at) = hit ?: continue
            val layout = text.layout
            val line = layout.getLineForOffset(at)
            val inText = PointF(layout.getPrimaryHorizontal(at) + text.paint.measureText(word) / 2,
                (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f)
            val xy = IntArray(2).also { text.getLocationOnScreen(it) }
            return tapAt(xy[0] + text.totalPaddingLeft - text.scrollX + inText.x, xy[1] + text.totalPaddingTop - text.scrollY + inText.y)
        }
        error("no shown text holds \"$word\":\n" + screenText())
    }

    /**
     * A swipe from the centre of the view labelled [label], the finger moving [up] or down by a third
     * of its window, then resting there a quarter second before it lifts: what is under it scrolls by
     * that much and stops, with no fling going on under the next touch.
     */
    fun swipe(label: String, up: Boolean) {
        val from = still(find(label))
        val by = windows().last().height / 3f * (if (up) -1 else 1)
        finger((0..10).map { PointF(from.x, from.y + by * it / 10) } + List(16) { PointF(from.x, from.y + by) })
        pass(500)
    }

    /** Swipes the list under [list] up until [label] shows whole. */
    fun swipeUpTo(list: String, label: String) {
        fun whole() = runCatching { find(label) }.getOrNull()?.let { v -> Rect().also { v.getGlobalVisibleRect(it) }.height() == v.height } == true
        repeat(10) { if (whole()) return; swipe(list, up = true) }
        check(whole()) { "\"$label\" does not come into view:\n" + screenText() }
    }

    fun type(label: String, text: String) {
        (find(label) as EditText).setText(text)
        drawn()
    }

    /** Types [text] into the field [label] and presses the keyboard's action key (its imeOptions' action). */
    fun send(label: String, text: String) {
        type(label, text)
        val field = find(label) as EditText
        val info = EditorInfo()
        field.onCreateInputConnection(info).performEditorAction(info.imeOptions and EditorInfo.IME_MASK_ACTION)
        drawn()
    }

    /** The back key, pressed and let go: the top window that takes keys (a dialog's, else the screen's) gets it. */
    fun back() {
        val window = windowsByLayer().last { it.window.flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE == 0 }
        val t = SystemClock.uptimeMillis()
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) window.dispatchKeyEvent(KeyEvent(t, t, action, KeyEvent.KEYCODE_BACK, 0))
        drawn()
    }

    /** Draws every visible window where it stands on the screen into [file]. */
    fun png(file: File) {
        val roots = windows()
        val base = roots.first()
        val bitmap = Bitmap.createBitmap(base.width.coerceAtLeast(1), base.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        for (root in roots) {
            val at = IntArray(2).also { root.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
