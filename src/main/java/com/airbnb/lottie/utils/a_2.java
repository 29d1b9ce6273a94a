/*
 * Static one-call wrappers over platform graphics, window-inset, content and notification APIs.
 * The methods g and f chain, because f reads the font out of the glyphs that g produces.
 */
package com.airbnb.lottie.utils;

import android.app.Notification;
import android.content.ClipData;
import android.graphics.Paint;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.graphics.fonts.Font;
import android.graphics.text.PositionedGlyphs;
import android.graphics.text.TextRunShaper;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

public abstract class a_2 {
    public static RenderEffect c(float radiusX, float radiusY, RenderEffect input) {
        // CLAMP extends the edge pixels past the bounds, so the blur does not fade to transparent
        // at the edges.
        return RenderEffect.createBlurEffect(radiusX, radiusY, input, Shader.TileMode.CLAMP);
    }

    public static void s(RenderNode node, RenderEffect effect) {
        node.setRenderEffect(effect);
    }

    public static RoundedCorner m(WindowInsets insets) {
        // Position 0 is the top-left corner and position 1 (used by C) is the top-right. The call
        // returns null when that corner is not rounded.
        return insets.getRoundedCorner(0);
    }

    public static RoundedCorner C(WindowInsets insets) {
        return insets.getRoundedCorner(1);
    }

    public static ContentInfo.Builder k(ClipData data, int source) {
        return new ContentInfo.Builder(data, source);
    }

    public static void y(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    public static void r(Notification.BigPictureStyle style,  String description) {
        style.setContentDescription(description);
    }

    public static Font.Builder e(Font font) {
        return new Font.Builder(font);
    }

    public static PositionedGlyphs g(Paint paint) {
        // Shapes a single space character left to right at origin 0,0, so the result reflects the
        // font the paint resolves for plain text.
        return TextRunShaper.shapeTextRun(" ", 0, 1, 0, 1, 0f, 0f, false, paint);
    }

    public static Font f(PositionedGlyphs glyphs) {
        return glyphs.getFont(0);
    }
}
