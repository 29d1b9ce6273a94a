/*
 * Forwards each GLSurfaceView renderer callback, run on the GL thread, to the shared LAppDelegate:
 * surface creation, size change and every frame draw. Because getInstance creates the delegate on
 * demand, the first callback can also start the Cubism framework.
 */
package com.lorrizo.voca.live2d.cubism;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer {
    @Override
    public void onDrawFrame(GL10 gl) {
        LAppDelegate.getInstance().run();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        LAppDelegate.getInstance().onSurfaceChanged(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        LAppDelegate.getInstance().onSurfaceCreated();
    }
}
