package com.lorrizo.voca.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading placeholder: a rounded bar in barColor, drawn from the left edge. While animating, its
 * width breathes between minWidthRatio and the full width, one way in durationMs. With
 * growThenBreathe the first pass grows from minWidthRatio to the full width, and later passes
 * retract only to retractWidthRatio. With animation disabled the bar stays at minWidthRatio.
 */
public class SoftSkeletonBarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cornerRadiusPx;
    private float minWidthRatio = 0.6f;
    private float retractWidthRatio = 0.6f;
    private long durationMs = 800L;
    private boolean growThenBreathe;
    private boolean enableAnimation = true;
    private boolean grown;
    private float widthRatio = 1f;
    private ValueAnimator animator;

    public SoftSkeletonBarView(Context context) {
        this(context, null);
    }

    public SoftSkeletonBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF3C3C3C);
    }

    public void setBarColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public float getCornerRadiusPx() {
        return cornerRadiusPx;
    }

    public void setCornerRadiusPx(float cornerRadiusPx) {
        this.cornerRadiusPx = cornerRadiusPx;
        invalidate();
    }

    public float getMinWidthRatio() {
        return minWidthRatio;
    }

    public void setMinWidthRatio(float minWidthRatio) {
        this.minWidthRatio = minWidthRatio;
        invalidate();
    }

    public void setRetractWidthRatio(float retractWidthRatio) {
        this.retractWidthRatio = retractWidthRatio;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setGrowThenBreathe(boolean growThenBreathe) {
        this.growThenBreathe = growThenBreathe;
    }

    public boolean getEnableAnimation() {
        return enableAnimation;
    }

    public void setEnableAnimation(boolean enableAnimation) {
        this.enableAnimation = enableAnimation;
        if (!enableAnimation) pause();
        invalidate();
    }

    /** Starts or restarts the breathing; does nothing with animation disabled. */
    public void start() {
        pause();
        if (!enableAnimation) return;
        grown = false;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMs);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            if (f >= 1f) grown = true;
            float low = growThenBreathe && grown ? retractWidthRatio : minWidthRatio;
            widthRatio = low + (1f - low) * f;
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                grown = true;
            }
        });
        animator.start();
    }

    public void pause() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        pause();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float ratio = enableAnimation && animator != null ? widthRatio : minWidthRatio;
        canvas.drawRoundRect(0f, 0f, getWidth() * ratio, getHeight(), cornerRadiusPx, cornerRadiusPx, paint);
    }
}
