package com.lorrizo.voca.live2d.cubism;

/**
 * The drawing area of the Live2D layer: it sizes itself to the delegate's window, draws the
 * manager's models each frame and turns a tap into a motion.
 */
public class LAppView {
    private int width;
    private int height;
    private boolean closed;
    private float touchStartX;
    private float touchStartY;
    private boolean dragged;

    /** Takes the window size that the delegate got from the surface. */
    public void initialize() {
        LAppDelegate delegate = LAppDelegate.getInstance();
        width = delegate.getWindowWidth();
        height = delegate.getWindowHeight();
        closed = false;
    }

    /** Uploads the loaded models' textures to the (new) GL context. */
    public void initializeSprite() {
        LAppLive2DManager manager = LAppLive2DManager.peekInstance();
        LAppTextureManager textureManager = LAppDelegate.getInstance().getTextureManager();
        if (manager == null || textureManager == null) {
            return;
        }
        for (int i = 0; i < manager.getModelNum(); i++) {
            manager.getModel(i).loadTextures(textureManager);
        }
    }

    /** Advances and draws every model; nothing after close. */
    public void render() {
        if (closed || width <= 0 || height <= 0) {
            return;
        }
        LAppLive2DManager.getInstance().onUpdate(width, height);
    }

    public void close() {
        closed = true;
    }

    public void onTouchesBegan(float x, float y) {
        touchStartX = x;
        touchStartY = y;
        dragged = false;
    }

    /** A touch that leaves its start by more than a fiftieth of the view is a drag, not a tap. */
    public void onTouchesMoved(float x, float y) {
        float slop = Math.max(width, height) / 50f;
        if (Math.abs(x - touchStartX) > slop || Math.abs(y - touchStartY) > slop) {
            dragged = true;
        }
    }

    public void onTouchesEnded(float x, float y) {
        onTouchesMoved(x, y);
        if (!dragged) {
            LAppLive2DManager.getInstance().onTap();
        }
    }
}
