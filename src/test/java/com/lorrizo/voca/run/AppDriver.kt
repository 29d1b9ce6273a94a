package com.lorrizo.voca.run

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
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

    /** Closes every activity, as when the app's process ends. */
    fun finishAll() {
        live().forEach { it.finish() }
        turn(0)
    }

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
        for (root in windows()) {
            appendLine("-- window ${root.javaClass.simpleName}")
            visit(root) { v ->
                val id = idName(v)?.let { " #$it" } ?: ""
                val line = when (v) {
                    is EditText -> "[edit$id] \"${v.text}\"" + (v.hint?.let { " hint=\"$it\"" } ?: "")
                    is Checkable -> "[${if (v.isChecked) "x" else " "}$id] \"${(v as? TextView)?.text ?: ""}\""
                    is TextView -> if (v.text.isNullOrBlank()) null
                    else (if (v.isClickable) "[button$id] " else "") + "\"${v.text}\""
                    is ImageView -> if (v.isClickable) "[image-button$id]" +
                        (v.contentDescription?.let { " \"$it\"" } ?: "") else null
                    else -> if (v.isClickable && v !is ViewGroup) "[control$id]" else null
                }
                if (line != null) appendLine(if (v.isSelected || v.isActivated) "$line (selected)" else line)
            }
        }
    }

    /** Visits the views that show: visible and at least partly inside their window. */
    private fun visit(v: View, f: (View) -> Unit) {
        if (!v.isShown || !v.getGlobalVisibleRect(android.graphics.Rect())) return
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

    /** Taps the view labelled [label], or its nearest clickable parent. */
    fun tap(label: String) {
        var v: View? = find(label)
        while (v != null && !v.isClickable) v = v.parent as? View
        checkNotNull(v) { "\"$label\" is not clickable" }.performClick()
        turn(0)
    }

    fun type(label: String, text: String) {
        (find(label) as EditText).setText(text)
        turn(0)
    }

    fun back() {
        (top as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
        turn(0)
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
