/*
 * Runs a suspend call and turns network, HTTP-status and Gson parsing failures into a logged null;
 * other exceptions, including coroutine cancellation, still propagate.
 */
package com.lorrizo.request.util

import android.util.Log
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import java.io.IOException
import retrofit2.HttpException

/**
 * 安全执行挂起函数 block，捕获 IOException / HttpException 并做基础日志输出。
 * 同时捕获 JSON 解析异常，出错时返回 null。
 */
suspend inline fun <T> safeApi(block: suspend () -> T?): T? = try {
    // A null returned by block itself cannot be told apart from a caught failure.
    block()
} catch (e: IOException) {
    Log.e("safeApi", "IOException: ${e.message}", e)
    null
} catch (e: HttpException) {
    Log.e("safeApi", "HttpException: code=${e.code()}, ${e.message}", e)
    null
} catch (e: JsonSyntaxException) {
    Log.e("safeApi", "JsonSyntaxException: ${e.message}", e)
    null
} catch (e: JsonParseException) {
    Log.e("safeApi", "JsonParseException: ${e.message}", e)
    null
}
