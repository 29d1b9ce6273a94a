/*
 * Ties the drawing surface of a SurfaceView or TextureView to a native renderer identified by
 * mNative. attach registers the adapter as the SurfaceHolder callback or as the TextureView
 * listener, and captures any surface that already exists. The callbacks then keep mSurface, mWidth
 * and mHeight current and report creation, size changes and destruction to the native methods. For
 * TextureView the previous listener is kept, every callback is passed on to it, and detach puts it
 * back. detach also reports destruction and drops the surface.
 */
package com.alibaba.aoq.clientsdk;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

/**
 * SurfaceView/TextureView 适配器，将 Surface 的变化通知给原生层
 */
final class AoqRenderViewAdapter implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {
    /**
     * Any view that is not a SurfaceView is cast to TextureView in attachToView, so other view
     * types fail there.
     */
    private final View sourceView;
    /**
     * Zero means no native object is set, and detach then skips the destroy notification.
     */
    private long mNative;
    /**
     * This adapter owns the surface only for TextureView, where it is built from the
     * SurfaceTexture and so is released here. A SurfaceView's surface belongs to its holder.
     */
    private Surface mSurface;
    private int mWidth;
    private int mHeight;
    private TextureView.SurfaceTextureListener originalTextureListener = null;

    private AoqRenderViewAdapter(View view) {
        sourceView = view;
    }

    /**
     * 静态工厂方法，创建适配器并绑定到 View
     */
    public static AoqRenderViewAdapter attach(View view) {
        AoqRenderViewAdapter adapter = new AoqRenderViewAdapter(view);
        adapter.attachToView();
        return adapter;
    }

    public void detach() {
        if (mNative != 0 && mSurface != null) {
            nativeNotifySurfaceDestroyed(mNative, mSurface);
        }

        if (sourceView instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) sourceView;
            surfaceView.getHolder().removeCallback(this);
            mSurface = null;
            mWidth = 0;
            mHeight = 0;
        } else if (sourceView instanceof TextureView) {
            TextureView textureView = (TextureView) sourceView;
            // The previous listener is restored only if this adapter is still installed, so a
            // listener that other code set later is not overwritten.
            if (textureView.getSurfaceTextureListener() == this) {
                textureView.setSurfaceTextureListener(this.originalTextureListener);
            }
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            mWidth = 0;
            mHeight = 0;
        }
    }

    private void attachToView() {
        if (sourceView instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) sourceView;
            SurfaceHolder holder = surfaceView.getHolder();
            mSurface = holder.getSurface();
            mWidth = surfaceView.getWidth();
            mHeight = surfaceView.getHeight();
            holder.addCallback(this);
        } else {
            TextureView textureView = (TextureView) sourceView;
            originalTextureListener = textureView.getSurfaceTextureListener();
            // A texture that is already available will not fire onSurfaceTextureAvailable for this
            // listener, so its surface is taken here.
            if (textureView.isAvailable()) {
                SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
                if (surfaceTexture != null) {
                    mSurface = new Surface(surfaceTexture);
                    mWidth = textureView.getWidth();
                    mHeight = textureView.getHeight();
                }
            }
            textureView.setSurfaceTextureListener(this);
        }
    }

    // region Native methods
    private static native void nativeNotifySurfaceCreated(long nativePtr, Surface surface);
    private static native void nativeNotifySurfaceChanged(long nativePtr, Surface surface, int width, int height);
    private static native void nativeNotifySurfaceDestroyed(long nativePtr, Surface surface);
    // endregion

    // region SurfaceHolder.Callback
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurface = holder.getSurface();
        // Width and height are not known yet, and surfaceChanged follows with them.
        nativeNotifySurfaceCreated(mNative, mSurface);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurface = holder.getSurface();
        mWidth = width;
        mHeight = height;
        nativeNotifySurfaceChanged(mNative, mSurface, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The native side is told before the fields are cleared, while the surface is still valid.
        nativeNotifySurfaceDestroyed(mNative, mSurface);
        mSurface = null;
        mWidth = 0;
        mHeight = 0;
    }
    // endregion

    // region SurfaceTextureListener
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        mWidth = width;
        mHeight = height;
        nativeNotifySurfaceCreated(mNative, mSurface);
        // TextureView has no separate first-size callback, so the created and changed
        // notifications are sent together. For example, a 1080x1920 texture yields created, then
        // changed(1080, 1920).
        nativeNotifySurfaceChanged(mNative, mSurface, width, height);

        if (null != originalTextureListener) {
            originalTextureListener.onSurfaceTextureAvailable(surfaceTexture, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        mWidth = width;
        mHeight = height;
        nativeNotifySurfaceChanged(mNative, mSurface, width, height);

        if (null != originalTextureListener) {
            originalTextureListener.onSurfaceTextureSizeChanged(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        nativeNotifySurfaceDestroyed(mNative, mSurface);
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        mWidth = 0;
        mHeight = 0;

        if (null != originalTextureListener) {
            // Returning true lets TextureView release the SurfaceTexture; when a previous listener
            // exists, its answer decides.
            return originalTextureListener.onSurfaceTextureDestroyed(surface);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (null != originalTextureListener) {
            originalTextureListener.onSurfaceTextureUpdated(surface);
        }
    }
    // endregion

    // 设置原生对象指针
    private void setNative(long pointer) {
        mNative = pointer;
    }
}
