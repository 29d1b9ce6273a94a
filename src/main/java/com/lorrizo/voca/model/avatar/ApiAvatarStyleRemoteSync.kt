/*
 * Implements AvatarStyleRemoteSync on top of ApiService. fetch turns the avatar-style response
 * into Failed, NotFound or Found, and push sends a mapped request body and reports only whether a
 * response came back.
 */
package com.lorrizo.voca.model.avatar

import com.lorrizo.request.api.ApiService

class ApiAvatarStyleRemoteSync(
    private val api: ApiService
) : AvatarStyleRemoteSync {

    override suspend fun fetch(): AvatarStyleFetchResult {
        // A thrown exception and a null response both end as Failed.
        val response = runCatching { api.getAvatarStyle() }.getOrNull()
            ?: return AvatarStyleFetchResult.Failed
        if (response.result != RESULT_OK) {
            return AvatarStyleFetchResult.Failed
        }
        // A result of 0 with null data gives NotFound rather than Failed.
        val data = response.data
            ?: return AvatarStyleFetchResult.NotFound
        return AvatarStyleFetchResult.Found(AvatarStyleApiMapper.fromResponse(data))
    }

    override suspend fun push(style: AvatarStyle, source: Int?): Boolean {
        val body = AvatarStyleApiMapper.toRequest(style, source)
        val response = runCatching { api.updateAvatarStyle(body) }.getOrNull()
        // Only a thrown call or a null response returns false, because the result code is not
        // checked here.
        return response != null
    }

    private companion object {
        const val RESULT_OK = 0
    }
}
