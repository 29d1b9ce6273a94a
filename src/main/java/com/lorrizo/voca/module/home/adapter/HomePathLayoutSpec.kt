package com.lorrizo.voca.module.home.adapter

/**
 * Path 关卡的"横向起始偏移"规格 —— 决定视觉上的 zigzag 节奏。
 *
 *  - `width >= 375dp` → 全量偏移，再加一份 `(width - 375)/2` 居中补偿
 *  - `width < 375dp`  → 偏移按比例 `(width - 230) / 118` 收窄
 *
 * 整体呈「之字形」基线。
 */
object HomePathLayoutSpec {

    /** 节点胶囊卡宽度 230dp。 */
    const val NODE_WIDTH_DP: Float = 230f

    /** 最小不裁切容器宽度 348dp。 */
    const val MIN_UNCLIPPED_WIDTH_DP: Float = 348f

    /** 设计稿宽 375dp。 */
    const val DESIGN_WIDTH_DP: Float = 375f

    /**
     * 各关卡的偏移序列（dp），按 index 循环取值。
     */
    private val X_STEPS_DP: FloatArray = floatArrayOf(
        /* 0 */ 88f,
        /* 1 */ 58f,
        /* 2 */ 28f,
        /* 3 */ 58f,
        /* 4 */ 88f,
        /* 5 */ 118f,
    )

    /**
     * 算给定 `index` 和当前 RV 可用宽度 ([containerWidthDp]) 应有的
     * `marginStart` 偏移（dp）。
     *
     *  - 容器宽 >= DESIGN_WIDTH：原始偏移序列 + 居中补偿 `(width-DESIGN_WIDTH)/2`；
     *  - 否则容器宽减去 NODE_WIDTH 后不足 118dp 时按比例收窄。
     */
    fun leadingInsetDp(index: Int, containerWidthDp: Float): Float {
        // The double modulo wraps any index, negatives included. Example: 7 → 1 → 58dp, and -1 → 5
        // → 118dp.
        val rawOffset = X_STEPS_DP[((index % X_STEPS_DP.size) + X_STEPS_DP.size) % X_STEPS_DP.size]
        return when {
            // Example: a 411dp width at index 0 gives 88 + (411 − 375) / 2 = 106dp.
            containerWidthDp >= DESIGN_WIDTH_DP ->
                rawOffset + (containerWidthDp - DESIGN_WIDTH_DP) / 2f
            else -> {
                // 容器不够宽：收窄阈值 118dp，与最大偏移步长一致。
                val maxAllowed = 118f
                val slack = containerWidthDp - NODE_WIDTH_DP
                // Example: a 320dp width gives slack 90, a ratio of about 0.763, and 118 → about
                // 90dp. From 348dp up, the slack reaches 118 and raw offsets apply. Slack ≤ 0
                // gives 0.
                if (slack >= maxAllowed) rawOffset
                else rawOffset * (slack / maxAllowed).coerceIn(0f, 1f)
            }
        }
    }

    /** 骨架屏 loading 动画参数。 */
    const val SKELETON_DURATION_MS: Long = 600L
    const val SKELETON_MIN_WIDTH_RATIO: Float = 0.68f
}
