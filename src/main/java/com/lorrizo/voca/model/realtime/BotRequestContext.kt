package com.lorrizo.voca.model.realtime

import com.lorrizo.request.data.VolceCreateBotRequest
import com.lorrizo.request.data.VolceUpdateBotRequest

/**
 * 切场景：用 update 中的 mode/pattern/workData/各类 task/自定义场景与课程替换，
 * 第二个字段置空，其余保留。
 */
fun VolceCreateBotRequest.withSwitchedContext(update: VolceUpdateBotRequest) = copy(
    component1(),
    null,
    mode = update.mode,
    pattern = update.pattern,
    workData = update.workData,
    avatarWordTask = update.avatarWordTask,
    avatarPhraseTask = update.avatarPhraseTask,
    avatarTalkTask = update.avatarTalkTask,
    customScenario = update.customScenario,
    customCourse = update.customCourse,
)
