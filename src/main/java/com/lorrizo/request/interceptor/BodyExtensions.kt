package com.lorrizo.request.interceptor

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer

/** Reads the whole body as UTF-8 text, leaving the body itself unread. */
internal fun RequestBody.readUtf8(): String = Buffer().also { writeTo(it) }.readUtf8()

internal fun String.toRequestBodyJson(): RequestBody =
    toRequestBody("application/json; charset=utf-8".toMediaType())
