/*
 * Fits a ScenePlacement into a root view by cover scaling, places a background image and an
 * anchored overlay view to match, and adds helpers for comparing process error records, saturating
 * rounding, background user-event reporting and token normalization. computeScale gives the cover
 * scale, and isAspectWider chooses between an anchored, clamped vertical path and a centered one.
 * computeClampedOffset and computeTopOffset turn that choice into a vertical position, which
 * applyImageMatrix, layoutPlacedView, getPlacedTop and computeBoundsOffset all use. The view-based
 * methods read measured widths and heights, so they only act once those sizes are positive.
 */
package payment.util

import android.app.ActivityManager
import android.graphics.Matrix
import android.view.View
import android.widget.ImageView
import app.binding.AppProvider
import app.call.SafeApiCoroutine
import app.push.core.PushMessageUtil
import avatar.ScenePlacement
import com.lorrizo.voca.model.network.AppGraph
import kotlinx.coroutines.launch
import text.phrase.PhraseNormalizer
import text.phrase.PhraseToken
import text.phrase.TokenUtils

/**
 * 场景布局、进程错误信息比较、取整、用户事件上报与分词等静态工具。The SDK internals that used to
 * share this file (the Alipay gateway client and the rest) stand in AlipayGatewayClient.kt.
 */
@Suppress("FunctionName", "unused")
class PaymentHelper(val mode: Int) {

    companion object {
        // ═══════════════════════════════════════════════════════════════════
        // 场景布局
        // ═══════════════════════════════════════════════════════════════════

        fun isAspectWider(width: Float, height: Float, placement: ScenePlacement): Boolean =
            width / placement.width > height / placement.height

        /**
         * Cover scale is the larger axis ratio. With a 1080x1920 view and a 1000x1000 placement it
         * is max(1.08, 1.92) = 1.92, so the scene fills the view and crops the overflowing axis.
         */
        fun computeScale(viewWidth: Float, viewHeight: Float, placement: ScenePlacement): Float =
            Math.max(viewWidth / placement.width,
                viewHeight / placement.height
            )

        /**
         * The third argument is a height; callers here pass the view height minus a reserved
         * strip, floored at 1.
         */
        fun computeTopOffset(viewWidth: Float, viewHeight: Float, scale: Float, placement: ScenePlacement): Float {
            val srcHeight = placement.height
            val stretchAdj = placement.offsetY
            if (isAspectWider(viewWidth, viewHeight, placement)) {
                val fitOffset = computeClampedOffset(viewWidth, viewHeight, scale, placement)
                // This adds back the offsetY * scale that computeClampedOffset subtracted, so an
                // unclamped result equals offsetY mapped proportionally into the given height.
                val stretchScaled = stretchAdj * computeScale(viewWidth, viewHeight, placement)
                return fitOffset + stretchScaled
            } else {
                val renderScale = Math.max(viewWidth / placement.width, scale / srcHeight)
                // The scene is scaled by renderScale and centered inside the given height, with
                // offsetY then scaled along with it.
                return renderScale * stretchAdj + (scale - srcHeight * renderScale) / 2.0f
            }
        }

        fun computeClampedOffset(viewWidth: Float, viewHeight: Float, adjustedHeight: Float, placement: ScenePlacement): Float {
            val scale = computeScale(viewWidth, viewHeight, placement)
            val scaledHeight = scale * placement.height
            if (isAspectWider(viewWidth, viewHeight, placement)) {
                // Worked case: placement 1000x1000 with offsetY 500, view 2000x1000,
                // adjustedHeight 800. Then scale is 2, scaledHeight is 2000 and offsetHint is 400.
                val offsetHint = adjustedHeight * placement.offsetY / placement.height
                val maxOffset = viewHeight - scaledHeight
                // The bounds are viewHeight - scaledHeight, which is negative here because the
                // scaled scene is taller than the view, and 0. In the example the candidate 400 -
                // 1000 = -600 lies inside [-1000, 0], and computeTopOffset then returns -600 +
                // 1000 = 400.
                return PushMessageUtil.clamp(
                    offsetHint - placement.offsetY * scale,
                    maxOffset,
                    0.0F
                )
            } else {
                // When the view is not wider, the cropped scene is centered vertically, so this
                // value is zero or negative.
                return (viewHeight - scaledHeight) / 2.0F
            }
        }

        fun applyImageMatrix(root: View, imageView: ImageView, placement: ScenePlacement, minHeight: Float) {
            val viewWidth = root.width.toFloat()
            val viewHeight = root.height.toFloat()
            if (viewWidth > 0.0F && viewHeight > 0.0F) {
                if (isAspectWider(viewWidth, viewHeight, placement)) {
                    // The strip of minHeight is reserved, and the usable height never drops below
                    // 1.
                    val maxHeight = viewHeight - minHeight
                    var adjustedMax = maxHeight
                    if (maxHeight < 1.0F) {
                        adjustedMax = 1.0F
                    }
                    val scale = computeScale(viewWidth, viewHeight, placement)
                    val scaledWidth = placement.width * scale
                    val scaledHeight = placement.height * scale
                    val drawable = imageView.getDrawable()
                    if (drawable != null) {
                        val intrinsicWidth = drawable.intrinsicWidth.toFloat()
                        val intrinsicHeight = drawable.intrinsicHeight.toFloat()
                        // Drawables without an intrinsic size report -1, so they are left
                        // untouched.
                        if (intrinsicWidth > 0.0F && intrinsicHeight > 0.0F) {
                            imageView.setScaleType(ImageView.ScaleType.MATRIX)
                            val matrix = Matrix()
                            // The scale on each axis maps the drawable onto the placement's scaled
                            // box, which stretches unevenly if the drawable's aspect differs from
                            // the placement's.
                            matrix.setScale(scaledWidth / intrinsicWidth, scaledHeight / intrinsicHeight)
                            // In this branch the cover scale is viewWidth / placement.width, so
                            // scaledWidth matches the view width and this offset is about 0.
                            val offsetX = (viewWidth - scaledWidth) / 2.0F
                            val offsetY = computeClampedOffset(viewWidth, viewHeight, adjustedMax, placement)
                            matrix.postTranslate(offsetX, offsetY)
                            imageView.setImageMatrix(matrix)
                        }
                    }
                } else {
                    // Checking first skips a setter call when CENTER_CROP is already in place.
                    if (imageView.getScaleType() !== ImageView.ScaleType.CENTER_CROP) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
                    }
                }
            }
        }

        @JvmStatic
        fun getPlacedTop(view: View, placement: ScenePlacement, scale: Float): Float {
            val viewWidth = view.width.toFloat()
            val viewHeight = view.height.toFloat()
            // The scale parameter is used as a reserved height subtracted from the view height,
            // not as a scale factor.
            var adjustedMax = viewHeight - scale
            if (adjustedMax < 1.0F) {
                adjustedMax = 1.0F
            }
            return if (viewWidth <= 0.0F
                || adjustedMax <= 0.0F
            ) 0.0F else computeTopOffset(viewWidth, viewHeight, adjustedMax, placement)
        }

        @JvmStatic
        fun layoutPlacedView(root: View, placedView: View, placement: ScenePlacement, minHeight: Float) {
            val aw = placement.width
            val rootWidth = root.width.toFloat()
            val rootHeight = root.height.toFloat()
            val minPlacementHeight = 1.0F
            val usableHeight = maxOf(rootHeight - minHeight, minPlacementHeight)
            if (rootWidth > 0.0F && !(usableHeight <= 0.0F)) {
                val scale = computeScale(rootWidth, rootHeight, placement)
                // This is the scene's offsetX after cover scaling, plus the horizontal centering
                // shift of the cropped scene.
                val bgHOffset = placement.offsetX * scale + (rootWidth - aw * scale) / 2.0F
                val topOffset = computeTopOffset(rootWidth, rootHeight, usableHeight, placement)
                val aspectWide = isAspectWider(rootWidth, rootHeight, placement)
                // The overlay scales to the usable height, so it shrinks along with the reserved
                // strip rather than following the cover scale.
                val placementScale = if (aspectWide) {
                    usableHeight / placement.height
                } else {
                    maxOf(rootWidth / aw, usableHeight / placement.height)
                }
                // Each side is truncated and kept at least 1 px. An overlay of 100x50 at scale 0.8
                // becomes 80x40.
                var overlapWidth = (placement.overlayWidth * placementScale).toInt()
                if (overlapWidth < 1) {
                    overlapWidth = 1
                }
                var overlapHeight = (placement.overlayHeight * placementScale).toInt()
                if (overlapHeight < 1) {
                    overlapHeight = 1
                }
                // anchorX and anchorY are fractions of the overlay size. With anchorX 0.5,
                // bgHOffset 500 and width 80, the left edge is 460.
                val horizontalNudge = (bgHOffset - overlapWidth * placement.anchorX).toInt()
                val verticalNudge = (topOffset - overlapHeight * placement.anchorY).toInt()
                val layoutParams = placedView.getLayoutParams()
                // Layout params are reassigned only when the size changes, so repeated calls with
                // the same inputs do not request a new layout.
                if (layoutParams.width != overlapWidth || layoutParams.height != overlapHeight) {
                    layoutParams.width = overlapWidth
                    layoutParams.height = overlapHeight
                    placedView.setLayoutParams(layoutParams)
                }
                placedView.translationX = horizontalNudge.toFloat()
                placedView.translationY = verticalNudge.toFloat()
            }
        }

        fun computeBoundsOffset(view: View, placement: ScenePlacement, scale: Float): Float {
            val viewWidth = view.width.toFloat()
            val viewHeight = view.height.toFloat()
            var adjustedMax = viewHeight - scale
            if (adjustedMax < 1.0F) {
                adjustedMax = 1.0F
            }
            if (viewWidth <= 0.0F || adjustedMax <= 0.0F) return 0.0F
            val offset2 = computeTopOffset(viewWidth, viewHeight, adjustedMax, placement)
            // This repeats layoutPlacedView's overlay scale, but without its 1 px floor or integer
            // truncation.
            val overlayScale = run { if (isAspectWider(viewWidth, viewHeight, placement)) { adjustedMax / placement.height } else { maxOf(viewWidth / placement.width, adjustedMax / placement.height) } } * placement.overlayHeight
            // Result is the overlay's bottom edge: for top 400, scaled overlay height 40 and
            // anchorY 0.25 it is 400 + 30 = 430.
            return (1.0F - placement.anchorY) * overlayScale + offset2
        }

        // ═══════════════════════════════════════════════════════════════════
        // 工具方法
        // ═══════════════════════════════════════════════════════════════════

        /**
         * 比较两个 ProcessErrorStateInfo 的各字段是否相同。
         */
        fun isSameErrorState(first: ActivityManager.ProcessErrorStateInfo, second: ActivityManager.ProcessErrorStateInfo): Boolean {
            // Each field is compared through its string form, so two null fields match, and the
            // comparison stops at the first field that differs.
            return (
                "${first.condition}" == "${second.condition}"
                    && "${first.processName}" == "${second.processName}"
                    && "${first.pid}" == "${second.pid}"
                    && "${first.uid}" == "${second.uid}"
                    && "${first.tag}" == "${second.tag}"
                    && "${first.shortMsg}" == "${second.shortMsg}"
                    && "${first.longMsg}" == "${second.longMsg}"
                )
        }

        fun roundToInt(value: Double): Int {
            if (value.isNaN()) {
                throw IllegalArgumentException("Cannot round NaN value.")
            }
            // Out-of-range values saturate instead of overflowing, because Math.round on a double
            // yields a Long that toInt would wrap.
            if (value > 2.147483647E9) {
                return Int.MAX_VALUE
            }
            if (value < -2.147483648E9) {
                return Int.MIN_VALUE
            }
            // Math.round rounds halves upward: 2.5 gives 3, and -2.5 gives -2.
            return Math.round(value).toInt()
        }

        fun roundToInt(value: Float): Int {
            if (value.isNaN()) {
                throw IllegalArgumentException("Cannot round NaN value.")
            }
            // Math.round on a Float already returns an Int clamped to the Int range, so no
            // explicit bounds are needed.
            return Math.round(value)
        }

        fun submitUserEvent(action: String) {
            // getCurrentUid yields an empty string when the session lookup fails, so with no user
            // nothing is sent.
            if (action.isBlank() || getCurrentUid().isBlank()) {
                return
            }
            // The event is launched on the application-wide scope without waiting, so the caller
            // gets no result or error from it.
            AppProvider.getApp().appScope.launch { SafeApiCoroutine(2, action).invoke(this) }
        }

        /**
         * 当前登录用户 uid，获取失败时返回空串。
         */
        fun getCurrentUid(): String =
            runCatching { AppGraph.sessionStore.current().uid }.getOrDefault("")

        // ═══════════════════════════════════════════════════════════════════
        // 分词
        // ═══════════════════════════════════════════════════════════════════

        fun normalizeTokens(
            tokens: List<String>,
            normalizer: PhraseNormalizer
        ): ArrayList<PhraseToken> =
            tokens.mapIndexedTo(ArrayList(tokens.size)) { index, token ->
                val normalized = TokenUtils.splitWords(normalizer.normalize(token)).firstOrNull() ?: ""
                // Index is the token's position in the input list. The normalized text falls back
                // to "" when the normalized token has no word.
                PhraseToken(index, token, normalized)
            }
    }
}
