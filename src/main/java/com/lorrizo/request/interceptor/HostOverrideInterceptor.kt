/*
 * Redirects a request to another scheme, host and port when it carries the override header, which
 * must hold a full URL; blank or unparsable values leave the request unchanged.
 */
package com.lorrizo.request.interceptor

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 允许通过请求 Header 覆盖请求的 scheme / host / port。
 */
class HostOverrideInterceptor(
    private val headerName: String = "X-Host"
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()
        val hostOverride = req.header(headerName)?.trim()
        if (hostOverride.isNullOrEmpty()) return chain.proceed(req)

        // 仅接受完整 URL 形式，例如：https://staging.example/
        val parsed = hostOverride.ensureEndsWithSlash().toHttpUrlOrNull()
            ?: return chain.proceed(req)

        val newUrl = req.url.newBuilder()
            .scheme(parsed.scheme)
            .host(parsed.host)
            .port(parsed.port)
            .build()

        // The override header is dropped so the server never receives it.
        val newReq = req.newBuilder()
            .removeHeader(headerName)
            .url(newUrl)
            .build()

        return chain.proceed(newReq)
    }
}

private fun String.ensureEndsWithSlash(): String {
    return if (endsWith("/")) this else "$this/"
}
