package com.lorrizo.voca.module.chat

import android.app.Application
import com.android.appfw.sample.SimpleBaseVM

/**
 * 主题详情页 ViewModel —— 实际加载放在页面 [TopicDetailActivity]。
 */
class TopicDetailVM(
    application: Application
) : SimpleBaseVM(application) {
    /**
     * Nothing loads here; TopicDetailActivity.load() does the fetch.
     */
    override fun onCreate() = Unit // 加载由页面 activity 接管

}
