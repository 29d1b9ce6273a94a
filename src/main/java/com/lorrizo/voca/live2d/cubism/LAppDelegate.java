/*
 * Keeps one lazily created delegate that owns the Cubism framework and links Activity lifecycle,
 * GL surface callbacks and touch input to the view and the model manager. Construction starts the
 * framework, and onStart builds the texture manager and view. After that the GL thread calls
 * onSurfaceCreated, then onSurfaceChanged, then run once per frame. onPause saves the shown model
 * index, and onSurfaceChanged reloads that scene after a new GL context or when the index differs.
 * onStop closes the view and disposes the framework.
 */
package com.lorrizo.voca.live2d.cubism;

import android.app.Activity;
import android.opengl.GLES20;

import com.live2d.sdk.cubism.framework.CubismFramework;
import com.live2d.sdk.cubism.framework.rendering.android.CubismRendererAndroid;

public class LAppDelegate {
    private static LAppDelegate s_instance;
    private Activity activity;
    private boolean contextRecreated;
    private boolean isCaptured;
    private float mouseX;
    private float mouseY;
    private LAppTextureManager textureManager;
    private LAppView view;
    private int windowHeight;
    private int windowWidth;
    private final CubismFramework.Option cubismOption = new CubismFramework.Option();
    private boolean isActive = true;
    private float clearR = 0.0F;
    private float clearG = 0.0F;
    private float clearB = 0.0F;
    private float clearA = 0.0F;
    private int currentModel = 0;

    private LAppDelegate() {
        cubismOption.logFunction = new LAppPal.PrintLogFunction();
        cubismOption.loggingLevel = LAppDefine.cubismLoggingLevel;
        // cleanUp runs before startUp, so a new delegate restarts the framework from scratch even
        // if an earlier one left it started.
        CubismFramework.cleanUp();
        CubismFramework.startUp(cubismOption);
    }

    /**
     * The first call builds the delegate; after releaseInstance, the next call builds a fresh one
     * and restarts the framework.
     */
    public static LAppDelegate getInstance() {
        if (s_instance == null) {
            s_instance = new LAppDelegate();
        }
        return s_instance;
    }

    /**
     * Only drops the reference; disposing the framework is left to onStop.
     */
    public static void releaseInstance() {
        if (s_instance != null) {
            s_instance = null;
        }
    }

    public void deactivateApp() {
        isActive = false;
    }

    public Activity getActivity() {
        return activity;
    }

    public LAppTextureManager getTextureManager() {
        return textureManager;
    }

    public LAppView getView() {
        return view;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public void onDestroy() {
        releaseInstance();
    }

    public void onPause() {
        LAppLive2DManager manager = LAppLive2DManager.peekInstance();
        if (manager != null) {
            // The saved index is what onSurfaceChanged compares against and reloads.
            currentModel = manager.getCurrentModel();
        }
    }

    public void onStart(Activity activity) {
        // Must run before the surface callbacks, since onSurfaceChanged uses view without a null
        // check.
        textureManager = new LAppTextureManager();
        view = new LAppView();
        this.activity = activity;
        LAppPal.updateTime();
    }

    public void onStop() {
        LAppView view = this.view;
        if (view != null) {
            view.close();
        }
        textureManager = null;
        LAppLive2DManager.releaseInstance();
        CubismFramework.dispose();
    }

    public void onSurfaceChanged(int windowWidth, int windowHeight) {
        GLES20.glViewport(0, 0, windowWidth, windowHeight);
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;
        view.initialize();
        view.initializeSprite();
        // Reload the scene after a new GL context or when the shown model differs from the saved one
        boolean reloadScene = contextRecreated || LAppLive2DManager.getInstance().getCurrentModel() != currentModel;
        // Clearing the flag means a later size change on the same context, such as a rotation,
        // reloads only if the model index changed. For example, a new context reloads model 0,
        // then a resize with model 0 still shown does not.
        contextRecreated = false;
        if (reloadScene) {
            LAppLive2DManager.getInstance().changeScene(currentModel);
        }
        // Resets any earlier deactivateApp once a surface is ready, so run no longer finishes the
        // activity.
        isActive = true;
    }

    public void onSurfaceCreated() {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        LAppTextureManager textureManager = this.textureManager;
        if (textureManager != null) {
            // Texture ids from an earlier GL context no longer refer to anything, so the cache is
            // emptied and textures load again.
            textureManager.clearCache();
        }
        CubismRendererAndroid.reloadShader();
        // Read and cleared by the next onSurfaceChanged to force a scene reload.
        contextRecreated = true;
        CubismFramework.initialize();
    }

    public void onTouchBegan(float mouseX, float mouseY) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        LAppView view = this.view;
        // Touches are ignored until onStart has created the view, and capture only starts when a
        // view exists.
        if (view != null) {
            isCaptured = true;
            view.onTouchesBegan(mouseX, mouseY);
        }
    }

    public void onTouchEnd(float mouseX, float mouseY) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        LAppView view = this.view;
        if (view != null) {
            isCaptured = false;
            view.onTouchesEnded(mouseX, mouseY);
        }
    }

    public void onTouchMoved(float mouseX, float mouseY) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        // Moves reach the view only between a began and an end that both saw a view.
        if (isCaptured) {
            LAppView view = this.view;
            if (view != null) {
                view.onTouchesMoved(mouseX, mouseY);
            }
        }
    }

    public void run() {
        LAppPal.updateTime();
        // Uses the colour from setClearColor, transparent black by default, and clears before the
        // view draws.
        GLES20.glClearColor(clearR, clearG, clearB, clearA);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glClearDepthf(1.0F);
        LAppView view = this.view;
        if (view != null) {
            view.render();
        }
        // After deactivateApp, the frame is still drawn and then the activity's task is finished;
        // this repeats on each frame until isActive is set again.
        if (!isActive) {
            activity.finishAndRemoveTask();
        }
    }

    /**
     * Takes effect at the next run, since the values are only read there.
     */
    public void setClearColor(float clearR, float clearG, float clearB, float clearA) {
        this.clearR = clearR;
        this.clearG = clearG;
        this.clearB = clearB;
        this.clearA = clearA;
    }
}
