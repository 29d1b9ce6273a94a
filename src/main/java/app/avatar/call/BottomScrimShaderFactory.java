/*
 * Builds the vertical white gradient for the call screen's bottom scrim. The height of its solid
 * lower band comes from a progress supplier that is read only when resize runs.
 */
package app.avatar.call;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

// 底部渐变遮罩 Shader Factory
public final class BottomScrimShaderFactory extends ShapeDrawable.ShaderFactory {
    public final kotlin.jvm.functions.Function0<Integer> progressProvider;

    public BottomScrimShaderFactory(kotlin.jvm.functions.Function0<Integer> progressProvider) {
        this.progressProvider = progressProvider;
    }

    @Override
    public Shader resize(final int width, final int height) {
        final int progress = ((Number) this.progressProvider.invoke()).intValue();
        // Progress is clamped to [0, height] and the transparent stop is the fraction above the
        // band, so height 400 and progress 100 give 0.75: a fade over the top 300 px and alpha
        // 0.65 white below it; height 0 uses 1 to avoid dividing by zero.
        final int clamped = kotlin.ranges.RangesKt.coerceIn(progress, 0, height);
        final float transparent = height > 0 ? (height - clamped) / (float) height : 1;
        
        return new LinearGradient(
            0.0f,
            0.0f,
            0.0f,
            (float) height,
            new int[]{
                AvatarScrimUtils.alphaToColor(0.0f),
                AvatarScrimUtils.alphaToColor(0.65f),
                AvatarScrimUtils.alphaToColor(0.65f)
            },
            new float[]{0.0f, transparent, 1.0f},
            Shader.TileMode.CLAMP
        );
    }
}
