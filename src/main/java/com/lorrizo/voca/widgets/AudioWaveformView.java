package com.lorrizo.voca.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of rounded vertical bars that rise and fall with the microphone level. Each bar's height
 * is the minimum bar height plus its share of the level, taller towards the middle of the row, up
 * to maxHeightRatio of the view height. The shown level follows a new one at once when it rises
 * and falls back gradually, so speech reads as a wave rather than a flicker.
 */
public class AudioWaveformView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int barCount = 13;
    private float barWidthDp = 3f;
    private float barGapDp = 5f;
    private float minBarHeightDp = 8f;
    private float maxHeightRatio = 0.9f;
    private float level;

    public AudioWaveformView(Context context) {
        this(context, null);
    }

    public AudioWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /** Used where only a Runnable can carry the call. */
    public static void applyAudioLevel(AudioWaveformView view, float level) {
        view.setAudioLevel(level);
    }

    /** level runs from 0 (silence) to 1 (loudest); values outside are clamped. */
    public void setAudioLevel(float level) {
        float clamped = Math.max(0f, Math.min(1f, level));
        // Rises at once, falls at most 15 % of the range per update.
        this.level = clamped >= this.level ? clamped : Math.max(clamped, this.level - 0.15f);
        invalidate();
    }

    public int getBarCount() {
        return barCount;
    }

    public void setBarCount(int barCount) {
        this.barCount = Math.max(1, barCount);
        invalidate();
    }

    public float getBarWidthDp() {
        return barWidthDp;
    }

    public void setBarWidthDp(float barWidthDp) {
        this.barWidthDp = barWidthDp;
        invalidate();
    }

    public float getBarGapDp() {
        return barGapDp;
    }

    public void setBarGapDp(float barGapDp) {
        this.barGapDp = barGapDp;
        invalidate();
    }

    public float getMinBarHeightDp() {
        return minBarHeightDp;
    }

    public void setMinBarHeightDp(float minBarHeightDp) {
        this.minBarHeightDp = minBarHeightDp;
        invalidate();
    }

    public float getMaxHeightRatio() {
        return maxHeightRatio;
    }

    public void setMaxHeightRatio(float maxHeightRatio) {
        this.maxHeightRatio = maxHeightRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float barWidth = barWidthDp * density;
        float gap = barGapDp * density;
        float minHeight = minBarHeightDp * density;
        float maxHeight = Math.max(minHeight, getHeight() * maxHeightRatio);
        float total = barCount * barWidth + (barCount - 1) * gap;
        float left = (getWidth() - total) / 2f;
        float centerY = getHeight() / 2f;
        float middle = (barCount - 1) / 2f;
        for (int i = 0; i < barCount; i++) {
            // 1 at the middle bar, down to 0.35 at the ends.
            float shape = middle == 0f ? 1f : 1f - 0.65f * Math.abs(i - middle) / middle;
            float height = minHeight + (maxHeight - minHeight) * level * shape;
            float x = left + i * (barWidth + gap);
            canvas.drawRoundRect(x, centerY - height / 2f, x + barWidth, centerY + height / 2f,
                    barWidth / 2f, barWidth / 2f, paint);
        }
    }
}
