/*
 * Copies quota fields from the request layer unchanged through from, and decides access from VIP
 * status and the remaining count only.
 */
package com.lorrizo.voca.model.pronunciation

import com.lorrizo.request.data.PronunciationQuotaData

/** 发音检测额度；VIP 始终可分析。 */
data class PronunciationQuota(
    val isVip: Boolean,
    val limit: Int,
    val used: Int,
    val remaining: Int
) {
    /**
     * A non-VIP user with remaining at 0 or below is blocked.
     */
    val canAnalyze: Boolean get() = isVip || remaining > 0

    companion object {
        fun from(data: PronunciationQuotaData): PronunciationQuota = PronunciationQuota(
            isVip = data.isVip,
            limit = data.limit,
            used = data.used,
            remaining = data.remaining
        )
    }
}
