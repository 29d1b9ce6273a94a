package com.lorrizo.voca.module.call.guide

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout

import com.lorrizo.helper.db.DbStore
import app.call.control.PushToTalkState
import app.push.core.PushMessageUtil
import app.guide2.GuideLayoutResult

import com.android.appfw.view.BindingView
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.OverlayCallGuideBinding

import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * Highlight-tour guide overlay for the call page.
 *
 * Each step shows a tooltip bubble pointing at a mock UI element
 * and advances when the user taps.
 */
class CallGuideOverlay : BindingView<OverlayCallGuideBinding> {

    var onGuideCompleted: (() -> Unit)? = null

    private val stepViews = mutableListOf<View>()
    /**
     * -1 means no step is shown yet, so the first advanceStep shows step 0.
     */
    internal var currentStep = -1

    private val highlightColor = Color.parseColor("#2563EB")
    // Word highlighted in guide_mock_msg_3 on the first step
    internal val highlightWord = "Absolutely"

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs, R.layout.overlay_call_guide) {
        initAfterInflate(context, attrs)
    }

    override fun initViewAndAttr(
        context: Context,
        attrs: AttributeSet?,
    ) {
        stepViews.addAll(
            listOf(
                _binding.stepTapWord,
                _binding.stepTapSound,
                _binding.stepTapTranslate,
                _binding.stepTapHide,
                _binding.stepTapPrompt,
                _binding.stepSpeakMode,
            ),
        )
        _binding.btnMockPushToTalk.state = PushToTalkState.IDLE
        setOnClickListener { advanceStep() }
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        val chatArea = _binding.mockChatArea
        val parent = chatArea.parent as? ConstraintLayout
        // The custom height allocation needs a ConstraintLayout parent and a visible overlay;
        // otherwise normal measuring is used.
        if (parent == null || visibility == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // Calculate mockChatArea height using the guide mock parent width
        val parentW = MeasureSpec.getSize(widthMeasureSpec) - parent.paddingLeft - parent.paddingRight
        // Stays 0 when the width is unknown, which skips the allocation block below.
        var targetChatHeight = 0

        if (parentW > 0) {
            val constraintW = parentW - chatArea.paddingLeft - chatArea.paddingRight
            targetChatHeight =
                chatArea.paddingTop
                    .plus(chatArea.paddingBottom)
            val cc = chatArea.childCount
            for (i in 0 until cc) {
                val child = chatArea.getChildAt(i)
                if (child.visibility == GONE) continue
                val lp = child.layoutParams as? ViewGroup.MarginLayoutParams
                // Each child gets its exact available width and an unbounded height, so the sum is
                // the chat's natural content height.
                child.measure(
                    MeasureSpec.makeMeasureSpec(
                        constraintW - ((lp?.leftMargin ?: 0) + (lp?.rightMargin ?: 0)),
                        MeasureSpec.EXACTLY,
                    ),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                )
                targetChatHeight += child.measuredHeight + (lp?.topMargin ?: 0) + (lp?.bottomMargin ?: 0)
            }
        }

        // The first pass fills in measuredHeight for txtMockInterrupt and imgMockAIVoice, which
        // availH and voiceHeight read.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val parentH = MeasureSpec.getSize(heightMeasureSpec) - parent.paddingTop - parent.paddingBottom
        var needsMeasure = false

        if (targetChatHeight > 0 && parentH > 0) {
            // ---- Layout allocation ----
            // Inputs
            val layoutBinding = _binding
            val lp1 =
                layoutBinding.glMockTop10.layoutParams as ConstraintLayout.LayoutParams
            val lp2 =
                layoutBinding.glMockTop85.layoutParams as ConstraintLayout.LayoutParams
            val dp2 =
                layoutBinding.imgMockClose.layoutParams as ConstraintLayout.LayoutParams
            val dp3 =
                layoutBinding.imgMockAIVoice.layoutParams as ConstraintLayout.LayoutParams
            val dp4 =
                layoutBinding.txtMockInterrupt.layoutParams as ConstraintLayout.LayoutParams
            val dp5 =
                layoutBinding.mockChatArea.layoutParams as ConstraintLayout.LayoutParams
            val totalHeight = parentH.toFloat()

            // Space between the top and the interrupt hint above the bottom guideline
            val availH =
                (lp2.guidePercent * totalHeight).roundToInt() -
                    dp4.bottomMargin -
                    layoutBinding.txtMockInterrupt.measuredHeight -
                    dp5.bottomMargin

            // A non-positive height is a layout constant or a 0dp constraint, not a pixel size, so
            // the measured height is used instead.
            var voiceHeight = dp3.height
            if (voiceHeight <= 0) {
                voiceHeight = layoutBinding.imgMockAIVoice.measuredHeight
            }

            // Preferred and minimal values for the top guideline and the chat gap
            val defaultTop = (totalHeight * 0.1f).roundToInt()
            val closeBottom = dp2.topMargin + dp2.height
            val minTopCandidate = dpToPx(8) + closeBottom
            val defaultGap = dpToPx(40)
            val minGapCandidate = dpToPx(16)
            // Capping the minima at the defaults keeps topSlack and the gap slack non-negative.
            val minTop = minOf(minTopCandidate, defaultTop)
            val minGap = minOf(minGapCandidate, defaultGap)

            val roomAtDefault = availH - defaultTop - voiceHeight - defaultGap
            val result: GuideLayoutResult
            // The chat fits with default spacing, so nothing shrinks or clips.
            if (targetChatHeight <= roomAtDefault) {
                result = GuideLayoutResult(defaultTop, defaultGap, 0)
            } else {
                val roomAtMin = availH - minTop - voiceHeight - minGap
                if (targetChatHeight > roomAtMin) {
                    // Even minimal spacing overflows: clip the top of the chat
                    result = GuideLayoutResult(minTop, minGap, targetChatHeight - roomAtMin)
                } else {
                    // Shrink the top in proportion to the overflow, then fit the gap
                    val topSlack = defaultTop - minTop
                    // The top gives up its share of the overflow in proportion to its slack. For
                    // example, with availH 1000, voice 100, defaults 200/120, minima 100/48 and
                    // chat 620: roomAtDefault is 580 and the overflow is 40. Then top = 200 -
                    // ceil(40 / 172 * 100) = 176, and the gap is 1000 - 100 - 176 - 620 = 104.
                    val top =
                        defaultTop -
                            ceil((targetChatHeight - roomAtDefault).toFloat() / (defaultGap - minGap + topSlack) * topSlack).toInt()
                    val gap = PushMessageUtil.clamp(availH - voiceHeight - top - targetChatHeight, minGap, defaultGap)
                    result = GuideLayoutResult(top, gap, 0)
                }
            }

            // -1 turns off percent positioning so guideBegin takes effect. Params are written only
            // on change, because each write requests another layout.
            if (lp1.guideBegin != result.sphereTop || lp1.guidePercent != -1f) {
                lp1.guidePercent = -1f
                lp1.guideBegin = result.sphereTop
                layoutBinding.glMockTop10.layoutParams = lp1
                needsMeasure = true
            }
            // When clipping, the chat wraps its content and is bottom-biased, so the overflow
            // extends upward where clipBounds hides it. Otherwise a height of 0 lets the
            // constraints size it.
            val chatH = if (result.overflow > 0) ViewGroup.LayoutParams.WRAP_CONTENT else 0
            val chatBias = if (result.overflow > 0) 1f else 0.5f
            if (dp5.topMargin != result.gap || dp5.height != chatH || dp5.verticalBias != chatBias) {
                dp5.topMargin = result.gap
                dp5.height = chatH
                dp5.verticalBias = chatBias
                layoutBinding.mockChatArea.layoutParams = dp5
                needsMeasure = true
            }
            // Hides the top clipTop px of the chat; null removes any earlier clip.
            val clip =
                if (result.overflow > 0) Rect(0, result.overflow, Int.MAX_VALUE, Int.MAX_VALUE) else null
            if (layoutBinding.mockChatArea.clipBounds != clip) {
                layoutBinding.mockChatArea.clipBounds = clip
            }
        }
        // Remeasures in this same pass so the changed guideline and chat params apply before
        // layout.
        if (needsMeasure) super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /** Converts [dp] to px. */
    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    /**
     * Advances the guide to the next step and completes it after the last one.
     */
    fun advanceStep() {
        // Hide the current step (if within range)
        if (currentStep >= 0 && currentStep < stepViews.size) {
            // Stops a pending fade-in so it can't finish on a view that is now hidden.
            stepViews[currentStep].animate().cancel()
            stepViews[currentStep].visibility = GONE
        }

        // Past the last index the overlay hides itself and reports completion instead of showing a
        // step.
        currentStep++
        if (currentStep >= stepViews.size) {
            // All steps complete
            visibility = GONE
            onGuideCompleted?.invoke()
            return
        }

        // Show the new step
        val newView = stepViews[currentStep]
        newView.animate().cancel()
        // Starts invisible; alignTooltip fades it in only once it is positioned, so it never
        // flashes at a stale spot.
        newView.alpha = 0f
        newView.visibility = VISIBLE

        // Scrim is shown while a step is active
        _binding.vGuideScrim.visibility = if (currentStep in stepViews.indices) VISIBLE else GONE

        // Raise only the element being tapped above the scrim so it stays bright.
        val elev = if (currentStep in 0..3) dpToPx(1).toFloat() else 0f
        // Steps 0-3 point at items inside the chat area, so the whole area is raised above the
        // scrim.
        _binding.mockChatArea.translationZ = elev

        // Dim non-active message items during steps 0-3
        val msgDim = if (currentStep in 0..3) 0.3f else 1f
        _binding.msgAi1.alpha = msgDim
        _binding.msgUser1.alpha = msgDim
        _binding.msgUser2.alpha = msgDim

        // Raise highlighted elements above the guide scrim
        _binding.imgMockPrompt.translationZ = if (currentStep == 4) dpToPx(1).toFloat() else 0f
        _binding.imgMockSettings.translationZ = if (currentStep == 5) dpToPx(1).toFloat() else 0f

        // Show the hidden-message bar only on the hide step
        _binding.vMsgHiddenBar.visibility = if (currentStep == 3) VISIBLE else GONE

        // Reset msg2 text so the step-0 highlight doesn't linger
        val defaultMsg2 = context.getString(R.string.guide_mock_msg_3)
        // Resetting on every step removes the span left by step 0.
        _binding.tvMockAiMsg2.text = defaultMsg2

        when (currentStep) {
            0 -> {
                // Highlight the word in the mock message
                val hw = highlightWord
                val idx = defaultMsg2.indexOf(hw)
                if (idx >= 0) {
                    val spannable = SpannableString(defaultMsg2)
                    spannable.setSpan(
                        BackgroundColorSpan(highlightColor),
                        idx,
                        idx + hw.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                    _binding.tvMockAiMsg2.text = spannable
                }
                // Posted so the target is laid out with its new text before its bounds are read.
                _binding.tvMockAiMsg2.post { alignToTarget(_binding.tvMockAiMsg2, _binding.stepTapWord, _binding.ivStepTapWordArrow, false) }
            }

            1 -> {
                _binding.imgMsg2Speaker.post { alignToTarget(_binding.imgMsg2Speaker, _binding.stepTapSound, _binding.ivStepTapSoundArrow, true) }
            }

            2 -> {
                _binding.imgMsg2Translate.post { alignToTarget(_binding.imgMsg2Translate, _binding.stepTapTranslate, _binding.ivStepTapTranslateArrow, true) }
            }

            3 -> {
                _binding.imgMsg2Hide.post { alignToTarget(_binding.imgMsg2Hide, _binding.stepTapHide, _binding.ivStepTapHideArrow, true) }
            }

            4 -> {
                _binding.imgMockPrompt.post { alignToTarget(_binding.imgMockPrompt, _binding.stepTapPrompt, _binding.ivStepTapPromptArrow, false) }
            }

            5 -> {
                _binding.imgMockSettings.post { alignToTarget(_binding.imgMockSettings, _binding.stepSpeakMode, _binding.ivStepSpeakModeArrow, true) }
            }
        }
    }

    /**
     * Aligns a tooltip step view and its arrow to the highlighted element.
     *
     * @param targetCenterX Center X of the target relative to [container], in px.
     * @param anchorY       Y of the target edge the tooltip attaches to, in px.
     * @param downward      True if the tooltip sits above the anchor (arrow pointing down).
     */
    fun alignTooltip(
        container: ViewGroup,
        tooltip: View,
        arrow: View,
        targetCenterX: Float,
        anchorY: Float,
        downward: Boolean,
    ) {
        // Align now if laid out; otherwise wait for the next layout
        if (tooltip.isLaidOut && !tooltip.isLayoutRequested) {
            val containerW = container.width
            val tooltipW = tooltip.width
            val tooltipH = tooltip.height
            val arrowW = arrow.width
            // With any zero width, positions can't be computed, so the tooltip is just made
            // visible where it is.
            if (containerW <= 0 || tooltipW <= 0 || arrowW <= 0) {
                tooltip.alpha = 1f
                return
            }

            // Fast path — dimensions valid, do actual alignment
            val padding = dpToPx(6).toFloat()
            val gap = dpToPx(8).toFloat()
            val arrowMargin = dpToPx(14).toFloat()

            val unclampedTooltipX = targetCenterX - tooltipW / 2f
            val minTooltipX = padding
            // If the tooltip is wider than the container minus padding, the range collapses and
            // the tooltip is pinned to the left padding.
            val maxTooltipX = maxOf(padding, containerW - tooltipW - padding)
            val clampedTooltipX = PushMessageUtil.clamp(unclampedTooltipX, minTooltipX, maxTooltipX)
            tooltip.x = clampedTooltipX

            val targetTooltipY = if (downward) anchorY - tooltipH - gap else anchorY + gap
            tooltip.y = targetTooltipY

            // The arrow follows the target's center but stays at least arrowMargin from either
            // tooltip edge.
            val arrowLocalX = targetCenterX - clampedTooltipX
            val minArrowX = arrowW / 2f + arrowMargin
            val maxArrowX = maxOf(minArrowX, tooltipW - arrowW / 2f - arrowMargin)
            val clampedArrowX = PushMessageUtil.clamp(arrowLocalX, minArrowX, maxArrowX)
            val arrowTranslationX = clampedArrowX - (arrow.left + arrow.width / 2f)
            arrow.translationX = arrowTranslationX

            tooltip.animate().alpha(1f).setDuration(200).start()
            return
        }

        // Defer: register one-shot layout listener and wait
        tooltip.addOnLayoutChangeListener(
            object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    l: Int,
                    t: Int,
                    r: Int,
                    b: Int,
                    oldL: Int,
                    oldT: Int,
                    oldR: Int,
                    oldB: Int,
                ) {
                    // Removed before re-entering, so each deferral keeps at most one listener. The
                    // re-entry may register a fresh one if the layout is still pending.
                    v.removeOnLayoutChangeListener(this)
                    v.post { alignTooltip(container, tooltip, arrow, targetCenterX, anchorY, downward) }
                }
            },
        )
    }

    /** Points [tooltip] and its [arrow] at [target], using the target's bounds within the overlay root. */
    private fun alignToTarget(
        target: View,
        tooltip: View,
        arrow: View,
        downward: Boolean,
    ) {
        val container = _binding.root as ViewGroup
        val bounds = Rect()
        target.getDrawingRect(bounds)
        // Maps the target's rect into root coordinates, the same space as the container width used
        // for clamping.
        container.offsetDescendantRectToMyCoords(target, bounds)
        // A tooltip above the target anchors to its top edge; a tooltip below anchors to its
        // bottom edge.
        val anchorY = if (downward) bounds.top.toFloat() else bounds.bottom.toFloat()
        alignTooltip(container, tooltip, arrow, bounds.exactCenterX(), anchorY, downward)
    }

    companion object {
        /** The guide shows on the first call only; CallGuideCollector reads the same flag. */
        suspend fun markGuideShown() {
            DbStore.putBoolean("is_call_guided_v2", true)
        }
    }
}
