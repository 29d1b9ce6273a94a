package com.lorrizo.voca.module.avatar.call

import app.avatar.call.AvatarSessionFinishRequest2
import app.avatar.call.ChatTimeUpdateWorker
import app.call.SuspendBlock
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.BaseResponse
import com.lorrizo.request.data.HintData
import com.lorrizo.request.data.Setting
import com.lorrizo.request.data.AvatarSessionFinishData
import com.lorrizo.request.data.ChatTimeUpdateData
import com.lorrizo.request.data.CorrectionResult
import com.lorrizo.request.data.GrammarCheckV2
import com.lorrizo.request.data.TranslateSentenceBody
import com.lorrizo.request.data.TranslateWordBody
import com.lorrizo.request.data.TranslateWordData
import com.lorrizo.voca.model.collect.WordCollectRepository
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.vo.WordItem

// The avatar call's server calls, each a thin wrapper over the endpoint it names.

/** volce grammar check of the user's line, with the last two rounds as context. */
object GrammarChecker {
    suspend fun check(request: GrammarCheckV2, text: String): CorrectionResult? =
        runCatching { AppGraph.api.checkGrammar(request).data }
            .onFailure { Logger.e("GrammarChecker", "check failed for \"$text\": ${it.message}") }
            .getOrNull()
}

/** volce/translate of an AI line. */
object ChatTranslator {
    suspend fun translate(text: String): String? =
        runCatching { AppGraph.api.translateSentence(TranslateSentenceBody(text)).data?.translation }
            .onFailure { Logger.e("ChatTranslator", "translate failed: ${it.message}") }
            .getOrNull()
}

/** A suggested reply to the AI's last line (volce/hint/course), for the learner's language and level. */
object ReplyPrompts {
    suspend fun fetch(lastAiText: String): String? {
        val setting = runCatching {
            GsonUtil.fromString(DbStore.getString("user_answers"), Setting::class.java)
        }.getOrNull()
        val response = SuspendBlock(setting, lastAiText, 18).invoke(null) as BaseResponse<*>?
        return (response?.data as? HintData)?.hint
    }
}

/** Reports a finished call: a free chat to avatar/session/finish, a role-play to chat/time/update. */
object ChatTimeReporter {
    suspend fun reportFreeChat(durationSec: Int, roundCount: Int, overviewJson: String): AvatarSessionFinishData? =
        AvatarSessionFinishRequest2(roundCount, durationSec, overviewJson).finish()

    suspend fun reportRolePlay(topicId: Int, durationSec: Long, chatType: Int, title: String?, overview: String?): ChatTimeUpdateData? =
        ChatTimeUpdateWorker(topicId, durationSec, chatType, title.orEmpty(), overview)
}

/** A finished avatar task (types 4, 5, 6) is reported through chat/time/update. */
object AvatarTaskReporter {
    suspend fun reportCompleted(taskId: Int, type: Int, title: String, timeLenSec: Long): ChatTimeUpdateData? =
        ChatTimeUpdateWorker(taskId, timeLenSec, type, title, null)
}

/** The word sheet's lookups: word translation, and the word's place in the collection. */
object TranslateApi {
    /** Whether the word is collected. */
    class SegmentResult(val saved: Boolean?)

    suspend fun translateWord(word: String): TranslateWordData =
        AppGraph.api.translateWord(TranslateWordBody(word)).data ?: error("no translation for $word")

    /** With [remove] null only reads whether [word] is collected; else removes or adds it. */
    suspend fun segmentWord(word: String, remove: Boolean? = null): SegmentResult = when (remove) {
        null -> SegmentResult(WordCollectRepository.contains(word))
        true -> if (WordCollectRepository.removeByTitle(word)) SegmentResult(false) else error("remove failed")
        false -> if (WordCollectRepository.add(WordItem(word))) SegmentResult(true) else error("add failed")
    }
}
