/*
 * Stamps every outgoing request with JSON Content-Type and Accept headers, then with each header
 * the provider supplies, before passing it down the chain.
 */
package com.lorrizo.request.interceptor

import com.lorrizo.request.NetConfig
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 添加公共请求头
 */
class HeaderInterceptor(
    private val commonParamsProvider: NetConfig.CommonParamsProvider?
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val newBuilder = original.newBuilder()
            .header("Content-Type", "application/json")
            .header("Accept", "application/json")

        // 添加业务层提供的公共请求头
        val headerParams = commonParamsProvider?.headerParams().orEmpty()
        // header() replaces any earlier value, so a provider key such as Accept overrides the
        // default; each value is sent as its toString() text.
        headerParams.forEach { (key, value) ->
            newBuilder.header(key, value.toString())
        }

        val request = newBuilder.build()
        return chain.proceed(request)
    }
}
