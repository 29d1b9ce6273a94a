/*
 * Live2DAvatarBridge implementation that renders nothing and only writes each call with its
 * arguments to the verbose log under a configurable tag.
 */
package com.lorrizo.voca.model.avatar

import android.util.Log

/**
 * No-op stub for the Live2D avatar bridge that only logs its calls.
 */
class NoOpLive2DAvatarBridge(
    private val tag: String = "Live2D/NoOp",
) : Live2DAvatarBridge {
    override fun loadModel(assetModelDir: String) {
        Log.v(tag, "loadModel($assetModelDir)")
    }

    /**
     * Index and priority are only logged; no bounds or group check is done.
     */
    override fun playMotion(group: String, index: Int, priority: Live2DAvatarBridge.MotionPriority) {
        Log.v(tag, "playMotion($group, $index, $priority)")
    }

    override fun playRandomMotion() {
        Log.v(tag, "playRandomMotion()")
    }

    /**
     * Unlike every other call here, lip-sync volume is not logged; it does nothing.
     */
    override fun setLipSyncVolume(volume: Float) = Unit

    override fun setPartColor(partId: String, hexColor: String) {
        Log.v(tag, "setPartColor($partId, $hexColor)")
    }

    override fun setPartVisible(partId: String, visible: Boolean) {
        Log.v(tag, "setPartVisible($partId, $visible)")
    }

    override fun dispose() {
        Log.v(tag, "dispose()")
    }
}
