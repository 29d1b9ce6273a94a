package com.lorrizo.voca.module.call

import com.lorrizo.request.data.BaseResponse
import com.lorrizo.request.data.TranslateWordBody
import com.lorrizo.request.data.TranslateWordData
import com.lorrizo.request.data.TranslateWordV2Body
import com.lorrizo.voca.model.network.AppGraph

/** The word lookups of the call screens, each read as a success or not. */
internal object Api {
    class Result<T>(private val response: BaseResponse<T>) {
        fun isSuccess(): Boolean = response.result == 0

        fun success(): T? = response.data
    }

    suspend fun translateWord(word: String): Result<TranslateWordData> =
        Result(AppGraph.api.translateWord(TranslateWordBody(word)))

    /** The lookup into a given language, in the shape of [translateWord]'s answer. */
    suspend fun translateWordV2(word: String, targetLang: String): Result<TranslateWordData> {
        val response = AppGraph.api.translateWordV2(TranslateWordV2Body(word, targetLang))
        val data = response.data?.let {
            TranslateWordData(
                word = it.word,
                translation = it.translation,
                pronunciation = it.pronunciation,
                exampleSentence = it.exampleSentence,
                exampleTranslation = it.exampleTranslation,
            )
        }
        return Result(BaseResponse(response.result, response.rmsg, response.requestId, data))
    }
}
