package com.lorrizo.voca.module.word

import com.lorrizo.voca.model.collect.PhraseCollectRepository
import com.lorrizo.voca.model.collect.WordCollectRepository
import com.lorrizo.voca.model.vo.WordItem

/** The collected words (Word page) or phrases (Phrase page, selectable) from the collect repositories. */
object WordApi {
    suspend fun wrongWord(selectable: Boolean): Result<List<WordItem>> {
        val list = if (selectable) {
            PhraseCollectRepository.fetchAll()?.map {
                WordItem(word = it.target, explanation = it.translation.ifBlank { null }, remoteId = it.id)
            }
        } else {
            WordCollectRepository.fetchAll()
        }
        return if (list != null) Result.success(list) else Result.failure(IllegalStateException("collect list failed"))
    }
}

/** Deletes these collected items on the server, from the phrase collection when [phrase]. */
suspend fun List<WordItem>.delete(phrase: Boolean): Result<Unit> {
    val ids = map { it.remoteId }.filter { it > 0L }
    val ok = if (phrase) PhraseCollectRepository.batchDelete(ids) else WordCollectRepository.batchDelete(ids)
    return if (ok) Result.success(Unit) else Result.failure(IllegalStateException("batch delete failed"))
}
