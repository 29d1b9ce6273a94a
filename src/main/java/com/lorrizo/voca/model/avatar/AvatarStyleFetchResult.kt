package com.lorrizo.voca.model.avatar

/**
 * 서버 조회 결과 — 찾음 / 없음 / 실패를 구분.
 */
sealed interface AvatarStyleFetchResult {
    /** 서버에 저장된 스타일이 있음 */
    data class Found(val style: AvatarStyle) : AvatarStyleFetchResult

    /** 서버에 저장된 스타일이 없음 */
    data object NotFound : AvatarStyleFetchResult

    /** 조회 실패 */
    data object Failed : AvatarStyleFetchResult
}
