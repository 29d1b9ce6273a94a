/*
 * Provides a base for typeface creation. Subclasses supply the font-array, family-entry, layout
 * and animation hooks, while the base copies a font resource into a temporary file and picks the
 * font closest to a requested style. The companion holds stateless helpers that each stand alone:
 * stack-frame tags for logging, text styling and reveal-animation setup, step alignment,
 * null-first comparison, lazy creation, and surrounding-text extras for input methods. It also
 * maps a topic row plus a topic mode onto one of four bot-creation request shapes. No method
 * depends on another's call order, and the class keeps no fields.
 */
package app.push

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.res.FontResourcesParserCompat
import androidx.core.graphics.TypefaceCompatUtil
import androidx.core.provider.FontsContractCompat
import com.google.android.material.circularreveal.CircularRevealWidget
import com.lorrizo.request.data.TAList
import com.lorrizo.request.data.VolceBotMode
import com.lorrizo.request.data.VolceCreateBotRequest
import com.lorrizo.request.data.VolceCustomCourse
import com.lorrizo.request.data.VolceCustomScenario
import com.lorrizo.request.data.VolceWorkData
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.vo.TopicMode
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs

abstract class PushHelper {
    constructor() {
        // allocated but not kept
        ConcurrentHashMap<Any, Any>()
    }

    constructor(variant: Int)

    /**
     * The base version always throws, so a subclass must override it before it can be called
     * without failing.
     */
    open fun createFromFontInfoFallbackHelper(context: Context, fonts: List<*>, style: Int): Typeface? {
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    /**
     * Returns null when no temp file can be made, when the copy reports failure, or when creating
     * the typeface throws a RuntimeException.
     */
    open fun createFromFontFile(context: Context, resources: Resources, id: Int, cacheFileName: String, style: Int): Typeface? {
        val file = TypefaceCompatUtil.getTempFile(context) ?: return null
        try {
            if (TypefaceCompatUtil.copyToFile(file, resources, id)) {
                return Typeface.createFromFile(file.path)
            }
            return null
        } catch (e: RuntimeException) {
            return null
        } finally {
            // Runs on every path, including the early returns, so the temporary copy never
            // outlives the call.
            file.delete()
        }
    }

    /**
     * Scores every candidate and keeps the lowest score; empty families yield null.
     */
    open fun findBestInfo(families: Array<FontsContractCompat.FontInfo>, style: Int): FontsContractCompat.FontInfo? {
        // Bit 1 of style is bold and bit 2 is italic, matching Typeface.BOLD and Typeface.ITALIC.
        val expectedWeight = if ((style and 1) == 0) 400 else 700
        val italic = (style and 2) != 0
        var best: FontsContractCompat.FontInfo? = null
        var bestScore = Int.MAX_VALUE
        for (info in families) {
            // Weight distance counts double, so any weight difference outweighs an italic
            // mismatch. Example: style 3 wants weight 700 and italic; a 600 italic font scores 200
            // and a 700 upright font scores 1, so the upright one wins.
            val score = abs(info.weight - expectedWeight) * 2 + if (info.isItalic == italic) 0 else 1
            // The strict comparison keeps the earliest of equally scored fonts.
            if (best == null || bestScore > score) {
                best = info
                bestScore = score
            }
        }
        return best
    }

    abstract fun getLayoutType(): Int

    abstract fun createTranslationAnimator(value: Int, view: View): ViewPropertyAnimator

    abstract fun measureMargin(view: View, parentView: ViewGroup.MarginLayoutParams): Int

    abstract fun createFromFontInfoArray(context: Context, info: Array<FontsContractCompat.FontInfo>, style: Int): Typeface?

    abstract fun createFromFontInfo(context: Context, entry: FontResourcesParserCompat.FontFamilyFilesResourceEntry, resources: Resources, style: Int): Typeface?

    companion object {
        // Frame 0 is this function, so frame 1 is its caller; the result looks like .(Main.kt:42)
        // onCreate().
        fun callerTag(): String =
            ".${Throwable().stackTrace[1].let { "(${it.fileName}:${it.lineNumber}) ${it.methodName}"}}()"

        fun styleMediumText(textView: TextView, color: Int) {
            textView.setTextColor(color)
            // getDimension already returns pixels, so the pixel unit applies the resource size
            // unchanged rather than scaling it again.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.resources.getDimension(R.dimen.sp_12))
            // Style 0 is Typeface.NORMAL; the medium weight comes from the family name.
            textView.typeface = Typeface.create("sans-serif-medium", 0)
            textView.includeFontPadding = false
            textView.maxLines = 1
        }

        // For a positive step, returns the largest value no greater than min that is congruent to
        // cur modulo step; for a negative step, returns the smallest value no less than min that
        // is congruent modulo the step's size. If cur already lies at or beyond min in the step's
        // direction, min itself is returned.
        fun alignToStep(cur: Int, min: Int, step: Int): Int {
            if (step > 0) {
                if (cur >= min) return min
                // Remainders are shifted into the range 0 until step, so negative inputs behave
                // like floor modulo. Example: cur 3, min 20, step 5 gives remainder 0, offset 3,
                // delta 2 and result 18.
                var remainder = min % step
                if (remainder < 0) remainder += step
                var offset = cur % step
                if (offset < 0) offset += step
                val delta = ((remainder - offset) % step).let { if (it < 0) it + step else it }
                return min - delta
            }
            // Positive steps have already returned, so this check throws only for a step of 0.
            if (step >= 0) throw IllegalArgumentException("Step is zero.")
            if (cur <= min) return min
            // Example: cur 10, min 3, step -4 gives offset 3, candidate 2, delta 3 and result 6,
            // the first value from 3 upward that shares 10's remainder modulo 4.
            val absStep = -step
            var offset = min % absStep
            if (offset < 0) offset += absStep
            var candidate = cur % absStep
            if (candidate < 0) candidate += absStep
            val delta = ((candidate - offset) % absStep).let { if (it < 0) it + absStep else it }
            return min + delta
        }

        fun <E : Enum<E>> enumEntries(entries: Array<E>): List<E> = entries.toList()

        // A view without an id, or with an id that has no resource entry, makes the lookup throw
        // and yields UNKNOWN.
        fun viewResourceName(view: View): String = try {
            view.context.resources.getResourceEntryName(view.id)
        } catch (e: Exception) {
            "UNKNOWN"
        }

        fun createRevealAnimator(revealTarget: CircularRevealWidget, x: Float, y: Float, radius: Float): AnimatorSet {
            // Given only one value, the property animator reads its start from the widget's
            // current reveal info when it starts, and moves it to (x, y, radius).
            val objectAnimator = ObjectAnimator.ofObject(
                revealTarget,
                CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL,
                CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL,
                CircularRevealWidget.RevealInfo(x, y, radius),
            )
            // The native reveal needs a start radius, so a widget with no reveal info fails here
            // with IllegalStateException.
            val revealInfo = revealTarget.revealInfo
                ?: throw IllegalStateException("Caller must set a non-null RevealInfo before calling this.")
            val startRadius = revealInfo.radius
            // revealTarget must also be a View, or the cast throws.
            val objectAnimator1 = ViewAnimationUtils.createCircularReveal(revealTarget as View, x.toInt(), y.toInt(), startRadius, radius)
            // The set is returned unstarted, and the caller starts it.
            return AnimatorSet().apply {
                playTogether(objectAnimator, objectAnimator1)
            }
        }

        // The custom flag is tested first, so custom rows never become CourseTeaching or RolePlay.
        // Custom with TUTOR sends only the topic. index is the pattern (0 classic, 1 avatar); the
        // room is filled in by the session once its token is fetched.
        fun buildCreateBotRequest(data: TAList, topicMode: TopicMode, index: Int): VolceCreateBotRequest =
            when {
                data.isCustom && topicMode == TopicMode.TUTOR -> VolceCreateBotRequest(
                    customCourse = VolceCustomCourse(
                        learningOutcomes = data.topic
                    ),
                    mode = VolceBotMode.CUSTOM_COURSE,
                    roomId = "",
                    pattern = index,
                )
                // Custom non-tutor rows send the scenario and both roles in CUSTOM_SCENARIO mode.
                data.isCustom -> VolceCreateBotRequest(
                    customScenario = VolceCustomScenario(
                        scenario = data.scenario,
                        aiRole = data.aiRole,
                        userRole = data.userRole
                    ),
                    mode = VolceBotMode.CUSTOM_SCENARIO,
                    roomId = "",
                    pattern = index,
                )
                // Built-in tutor rows send the category name, topic and learning outcomes as work
                // data. Every remaining combination, built-in and not tutor, becomes ROLE_PLAY
                // with the scenario and both roles.
                topicMode == TopicMode.TUTOR -> VolceCreateBotRequest(
                    workData = VolceWorkData(
                        false,
                        category = data.cateName,
                        topic = data.topic,
                        learningOutcomes = data.learningOutcomes
                    ),
                    mode = VolceBotMode.COURSE_TEACHING,
                    roomId = "",
                    pattern = index,
                )
                else -> VolceCreateBotRequest(
                    workData = VolceWorkData(
                        false,
                        scenario = data.scenario,
                        aiRole = data.aiRole,
                        userRole = data.userRole,
                    ),
                    mode = VolceBotMode.ROLE_PLAY,
                    roomId = "",
                    pattern = index,
                )
            }

        // Identity is checked first, so two nulls compare equal, and a lone null sorts before any
        // value.
        fun compareNullable(a: Comparable<*>?, b: Comparable<*>?): Int {
            if (a === b) return 0
            if (a == null) return -1
            if (b == null) return 1
            // Non-null a and b must accept each other in compareTo, or a ClassCastException is
            // thrown.
            @Suppress("UNCHECKED_CAST")
            return (a as Comparable<Any>).compareTo(b)
        }

        // Each mode gets the standard library's lazy of that mode.
        fun createLazyValue(mode: LazyThreadSafetyMode, initializer: () -> Any?): Lazy<Any?> = when (mode) {
            LazyThreadSafetyMode.SYNCHRONIZED -> lazy(LazyThreadSafetyMode.SYNCHRONIZED, initializer)
            LazyThreadSafetyMode.PUBLICATION -> lazy(LazyThreadSafetyMode.PUBLICATION, initializer)
            LazyThreadSafetyMode.NONE -> lazy(LazyThreadSafetyMode.NONE, initializer)
        }

        fun setSurroundingText(editorInfo: EditorInfo, text: CharSequence?, selStart: Int, selEnd: Int) {
            // Extras may be null on a fresh EditorInfo, so a bundle is created before anything is
            // written.
            if (editorInfo.extras == null) {
                editorInfo.extras = Bundle()
            }
            // Copying into a SpannableStringBuilder keeps later edits to text out of the stored
            // value; null text stores null.
            val content: CharSequence? = text?.let { SpannableStringBuilder(it) }
            editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", content)
            // selStart is stored as the selection head and selEnd as the selection end, under the
            // EditorInfoCompat key names.
            editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selStart)
            editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selEnd)
        }

        // Reads the same frame as callerTag but leaves out the method name, giving e.g.
        // .(Main.kt:42).
        fun callerLocation(): String =
            ".${Throwable().stackTrace[1].let { "(${it.fileName}:${it.lineNumber})"}}"
    }
}
