/*
 * Requests a Volce token from the backend API and returns the wrapped response unchanged.
 */
package com.lorrizo.voca.model.realtime

import com.lorrizo.request.data.BaseResponse
import com.lorrizo.request.data.VolceTokenData
import com.lorrizo.voca.model.network.AppGraph

internal suspend fun fetchVolceToken(): BaseResponse<VolceTokenData> {
    return AppGraph.api.createVolceToken()
}
