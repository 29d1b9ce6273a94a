/*
 * Logs OkHttp messages at info level after URL-decoding them, so percent-encoded text in logged
 * URLs and bodies reads plainly.
 */
package com.lorrizo.request.interceptor

import android.util.Log
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.regex.Pattern
import okhttp3.logging.HttpLoggingInterceptor

class LoggerIntercept: HttpLoggingInterceptor.Logger {
    private val TAG = "OkHttp"
    override fun log(message: String) {
        try {
            //匹配后面不是两位十六进制数字的 %
            val p = Pattern.compile("%(?![0-9a-fA-F]{2})")
            // Example: a%zz+b%41 becomes a%25zz%2Bb%41 before decoding and logs as a%zz+bA, so a
            // lone % and + survive unchanged.
            val matcher = p.matcher(message)
            //将孤立的 % 转成 %25，避免 URLDecoder 解码出错
            val res = matcher.replaceAll("%25")
            //调用.replace("+", "%2B")，是因为在解码之前如果出现+号的话它会自动转换成空格 所以要把+转换成%2B
            val dm = URLDecoder.decode(res.replace("+", "%2B"), "utf-8")
            Log.i(TAG, dm)
        } catch (e: UnsupportedEncodingException) {
            Log.e(TAG, "exception = ${e.message}")
        } catch (e: Exception) {
            // If decoding still fails, only the error is logged and the message itself is lost.
            Log.e(TAG, "decode error = ${e.message}")
        }
    }
}
