package com.lorrizo.voca.module.conversation

import android.view.View
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.request.data.Setting
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.provider.QuestionPageProvider

/** Shows which language the recommended voices suit, under the voice grid. */
object VoiceHintPlayer {
    suspend fun show(activity: ConversationSettingActivity) {
        val key = GsonUtil.fromString(DbStore.getString("user_answers"), Setting::class.java)?.targetLang.orEmpty()
        val language = QuestionPageProvider.getLearningLanguageTextByKey(key)
        // No readable language name, no hint.
        if (language.isBlank() || language == key) return
        activity.binding.txtVoiceHint.text = activity.getString(R.string.voice_recommend_hint, language)
        activity.binding.txtVoiceHint.visibility = View.VISIBLE
    }
}
