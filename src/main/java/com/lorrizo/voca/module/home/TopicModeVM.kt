/*
 * Opens the call start screen for a topic in a given mode and works out how many skeleton rows
 * fill a list's visible height.
 */
package com.lorrizo.voca.module.home

import android.app.Application
import android.content.Intent
import android.view.View
import com.android.appfw.sample.SimpleBaseVM
import com.lorrizo.request.data.TAList
import com.lorrizo.request.data.TAUnit
import com.lorrizo.voca.model.vo.TopicMode
import com.lorrizo.voca.module.call.CallStartActivity

/**
 * 首页 Topic 模式 ViewModel。
 *
 * 职责：
 *  1. 缓存 unit 列表（cachedUnits）
 *  2. 计算骨架屏行数
 *  3. 打开关卡对应的 call 页
 */
class TopicModeVM(application: Application) : SimpleBaseVM(application) {

    override fun onCreate(){}

    /**
     * 跳到 call 页。
     */
    fun openLevel(mode: TopicMode, view: View, topic: TAList) {

        // The call screen must read the topic and mode under these same extra keys; NEW_TASK lets
        // the start work even when the view's context is not an activity.
        val intent = Intent(view.context, CallStartActivity::class.java)
        intent.putExtra("taDataCall", topic)

        intent.putExtra("topic_mode", mode)
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK)
        view.getContext().startActivity(intent)
    }

    // ════════════════════════════════
    // 骨架屏
    // ════════════════════════════════

    /**
     * 缓存的 unit 列表。
     */
    var cachedUnits: List<TAUnit>? = null

    /**
     * 按 RV 可见高度动态计算骨架格数。
     * 传入 RV 高度、上下内边距和单项高度（px），返回骨架行数（3~12）。
     */
    fun calcSkeletonCount(rvHeight: Int, paddingTop: Int, paddingBottom: Int, rowHeightPx: Int): Int {
        // A row height of zero or less, or no room left after padding, returns the default of 6
        // instead of dividing.
        if (rowHeightPx <= 0) return DEFAULT_SKELETON_COUNT
        val contentH = rvHeight - paddingTop - paddingBottom
        if (contentH <= 0) return DEFAULT_SKELETON_COUNT
        // The extra row covers a partly visible last row. Example: 1000 px high with 50 px padding
        // each side and 120 px rows gives 900 / 120 = 7, plus 1 is 8; 2000 px would give 16 and be
        // capped at 12.
        val count = (contentH / rowHeightPx) + 1
        return count.coerceIn(MIN_SKELETON_COUNT, MAX_SKELETON_COUNT)
    }

    // ════════════════════════════════
    // Constants
    // ════════════════════════════════

    private companion object {
        const val DEFAULT_SKELETON_COUNT = 6
        const val MIN_SKELETON_COUNT = 3
        const val MAX_SKELETON_COUNT = 12
    }
}
