package com.lorrizo.voca.live2d.cubism;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the models' texture files from assets to GL textures, once per path. A new GL context
 * invalidates every id, so the delegate clears the cache then.
 */
public class LAppTextureManager {
    private final Map<String, Integer> textures = new HashMap<>();

    /** Returns the GL texture id of the asset PNG at path, or 0 when it can't be read. */
    public int createTextureFromPngFile(String path) {
        Integer cached = textures.get(path);
        if (cached != null) {
            return cached;
        }
        Bitmap bitmap;
        try (InputStream in = LAppDelegate.getInstance().getActivity().getAssets().open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.w("Live2D", "texture missing: " + path);
            return 0;
        }
        if (bitmap == null) {
            return 0;
        }
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        textures.put(path, ids[0]);
        return ids[0];
    }

    public void clearCache() {
        textures.clear();
    }
}
