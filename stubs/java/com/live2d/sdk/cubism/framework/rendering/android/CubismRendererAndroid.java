/*
 * Stand-in for the Live2D Cubism Android renderer, which no package registry serves. The app only
 * asks it to rebuild its shaders after a new GL context; this stand-in has no shaders (the app's
 * own LAppModel draws a plain placeholder), so it only logs the request.
 */
package com.live2d.sdk.cubism.framework.rendering.android;

import com.live2d.sdk.cubism.framework.CubismFramework;

public final class CubismRendererAndroid {
    private CubismRendererAndroid() {
    }

    public static void reloadShader() {
        CubismFramework.log(CubismFramework.LogLevel.DEBUG, "reloadShader");
    }
}
