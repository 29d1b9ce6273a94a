/*
 * Builds one Retrofit instance that converts JSON with Gson over an OkHttp client. The client adds
 * common headers, can optionally inject common body parameters, and can optionally log traffic.
 * The first call to create() triggers the one-time build, and the base URL is given a trailing
 * slash before use.
 */
package com.lorrizo.request

import com.google.gson.Gson
import com.lorrizo.request.interceptor.CommonParamsBodyInterceptor
import com.lorrizo.request.interceptor.HeaderInterceptor
import com.lorrizo.request.interceptor.LoggerIntercept
import com.lorrizo.request.interceptor.TestHookInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient(
    private val baseUrl: String,
    private val commonParamsProvider: NetConfig.CommonParamsProvider?,
    private val enableLog: Boolean = true,
    private val enableBodyInject: Boolean = false
) {

    /**
     * Built once on first access, so the constructor flags are read only then; Retrofit rejects a
     * base URL that does not end in a slash.
     */
    val retrofit: Retrofit by lazy {
        Retrofit.Builder().baseUrl(baseUrl.ensureEndsWithSlash()).
        addConverterFactory(GsonConverterFactory.create(Gson())).client(okHttp())
            .build()
    }


    private fun okHttp(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .callTimeout(60L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(TestHookInterceptor)
            .addInterceptor(HeaderInterceptor(commonParamsProvider))
        if (enableBodyInject) {
            builder.addInterceptor(CommonParamsBodyInterceptor(commonParamsProvider))
        }
        if (enableLog) {
            val logging = HttpLoggingInterceptor(LoggerIntercept())
            logging.setLevel(HttpLoggingInterceptor.Level.BODY)
            // As a network interceptor it logs each request after the application interceptors
            // above have added headers and body parameters.
            builder.addNetworkInterceptor(logging)
        }
        return builder.build()
    }


    fun <T> create(service: Class<T>): T {
        return retrofit.create(service)
    }
}
