/*
 * Call problems that can be shown to the user, each pairing a message string resource with a fatal
 * flag.
 */
package com.lorrizo.voca.model.realtime

import com.lorrizo.voca.cn.R

/**
 * 通话过程中可以提示给用户的问题；[isFatal] 标明是否致命。
 */
enum class CallIssue(
    val messageRes: Int,  // 提示文案的字符串资源
    val isFatal: Boolean,
) {

    MICROPHONE_UNAVAILABLE(
        messageRes = R.string.call_issue_mic_unavailable,
        isFatal = false,
    ),
    TASK_SWITCH_FAILED(
        messageRes = R.string.call_issue_task_switch_failed,
        isFatal = false,
    ),
    /**
     * The first of the two fatal issues; the microphone and task-switch issues are not fatal.
     */
    CONNECTION_FAILED(
        messageRes = R.string.call_issue_connection_failed,
        isFatal = true,
    ),
    AGENT_UNRESPONSIVE(
        messageRes = R.string.call_issue_agent_unresponsive,
        isFatal = true,
    );
}
