/*
 * Launches one coroutine that collects avatar UI state, drops repeats via areStatesEqual and
 * ignores states not yet ready. It paints the current style onto the bridge only when that style
 * differs from the last one painted. The returned Job runs in the given scope, so cancelling
 * either stops painting.
 */
package com.lorrizo.voca.model.avatar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * 角色样式区的"状态 → UI"绑定器：订阅 [AvatarUiState] 流，在就绪后把 [AvatarUiState.current]
 * 通过 [AvatarStylePainter] 应用到 [Live2DAvatarBridge] 上。用 [distinctUntilChanged] 拦一道，
 * 避免重复应用相同状态。
 *
 * 用法：
 * ```
 * AvatarStyleViewBinder(viewModel.uiState, live2DBridge)
 *     .observe(lifecycleScope)
 * ```
 */
class AvatarStyleViewBinder(
    private val stateFlow: Flow<AvatarUiState>,
    private val bridge: Live2DAvatarBridge,
) {
    fun observe(scope: CoroutineScope): Job = scope.launch {
        var lastApplied: AvatarStyle? = null
        stateFlow
            .distinctUntilChanged(::areStatesEqual)
            .collect { state ->
                if (!state.isReady) return@collect
                val style = state.current
                // lastApplied is local to each observe call, so a second observer repaints on its
                // first ready state.
                if (style == lastApplied) return@collect // 样式未变，跳过
                AvatarStylePainter.apply(style, state.staticData, bridge)
                lastApplied = style
            }
    }

    companion object {
        /** isReady、current 相同且 staticData 为同一实例才算"没变" */
        @JvmStatic
        fun areStatesEqual(old: AvatarUiState, new: AvatarUiState): Boolean =
            old.isReady == new.isReady && old.current == new.current && old.staticData === new.staticData
    }
}
