/*
 * Small static helpers for the call screen's bottom scrim overlay: finding its dialog fragment by
 * tag, fading a view in, and turning an opacity into a white color int.
 */
package app.avatar.call;

import android.graphics.Color;
import android.view.View;

import com.lorrizo.voca.module.avatar.call.AvatarBottomScrimDialogFragment;

/**
 * 底部遮罩（scrim）悬浮层的纯工具函数。
 */
public final class AvatarScrimUtils {

    /** 查找当前底部遮罩（scrim）悬浮层（若已添加）。 */
    @androidx.annotation.Nullable
    public static AvatarBottomScrimDialogFragment findBottomScrimDialog(
            final androidx.fragment.app.FragmentManager fragmentManager
    ) {
        final Object fragment = fragmentManager.findFragmentByTag(
            "AvatarBottomScrimDialogFragment"
        );
        // A missing tag and a fragment of another type under that tag both yield null.
        if (fragment instanceof AvatarBottomScrimDialogFragment) {
            return (AvatarBottomScrimDialogFragment) fragment;
        }
        return null;
    }

    /** 220ms 入场淡入，给卡片显隐过渡。 */
    public static void fadeIn(@androidx.annotation.NonNull final View view) {
        // Cancelling first stops any running animation, so a repeated call restarts from alpha 0.
        view.animate().cancel();
        view.setAlpha(0f);
        view.animate()
            .alpha(1f)
            .setDuration(220L)
            .setInterpolator(new android.view.animation.DecelerateInterpolator())
            .start();
    }

    /** scrim 背景色：基准纯白，仅透明度随 [alpha] 变化。 */
    public static int alphaToColor(final float alpha) {
        // The input is clamped to 0..1 and then truncated: 0.65 gives 165 (from 165.75), 1.5 gives
        // 255 and -1 gives 0.
        final int a = (int) (kotlin.ranges.RangesKt.coerceIn(alpha, 0f, 1f) * 255);
        return Color.argb(a, 255, 255, 255);
    }

}
