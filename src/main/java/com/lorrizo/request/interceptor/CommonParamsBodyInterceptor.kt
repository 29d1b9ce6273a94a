/*
 * For POST, PUT and PATCH requests whose body content type mentions application/json, merges the
 * provider's body parameters into the top-level JSON object and rebuilds the request with the new
 * body. Requests with another method, no body, another content type, no provider or no parameters
 * pass through untouched.
 */
package com.lorrizo.request.interceptor

import com.lorrizo.request.NetConfig
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * 将公共参数注入到 JSON Body 里（不影响 multipart / form-data）。
 */
class CommonParamsBodyInterceptor(
    private val commonParamsProvider: NetConfig.CommonParamsProvider?
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val method = request.method.uppercase()
        if (method != "POST" && method != "PUT" && method != "PATCH") {
            return chain.proceed(request)
        }

        val body: RequestBody = request.body ?: return chain.proceed(request)

        val mediaType: MediaType? = body.contentType()
        val contentType = mediaType?.toString().orEmpty()
        if (!contentType.contains("application/json", ignoreCase = true)) {
            return chain.proceed(request)
        }

        val bodyParams: Map<String, Any> = commonParamsProvider?.bodyParams().orEmpty()
        if (bodyParams.isEmpty()) {
            return chain.proceed(request)
        }

        val requestToSend = try {
            // 读取原 body，合并后用新的 JSON 重新构建 requestBody
            val jsonText = body.readUtf8()
            // A body that is not a JSON object, such as an array or empty text, throws here and
            // the request goes out as it was. Example: {"a":1} with params a=2, b=3 becomes
            // {"a":2,"b":3}.
            val jsonObject = JSONObject(jsonText)

            // 如果 body 里已经有同名字段，common 会覆盖同名字段
            bodyParams.forEach { (k, v) ->
                jsonObject.put(k, v)
            }

            val newRequestBody = jsonObject.toString().toRequestBodyJson()

            val newRequest = request.newBuilder()
                .method(request.method, newRequestBody)
                .build()

            newRequest
        } catch (_: JSONException) {
            // body 不是合法 JSON，就按原样发
            request
        } catch (_: Throwable) {
            // Any other failure while reading or rebuilding also falls back to the original
            // request instead of failing the call.
            request
        }
        return chain.proceed(requestToSend)
    }
}
