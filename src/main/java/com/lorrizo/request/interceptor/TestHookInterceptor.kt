/*
 * Global pass-through interceptor that hands each request to an optional delegate when one is set.
 */
package com.lorrizo.request.interceptor

import okhttp3.Interceptor
import okhttp3.Response

object TestHookInterceptor : Interceptor {
    @Volatile var delegate: Interceptor? = null
    override fun intercept(chain: Interceptor.Chain): Response {
        // Read once so a concurrent change to delegate cannot alter it mid-call.
        val d = delegate
        return if (d == null) chain.proceed(chain.request()) else {
            val resp = d.intercept(chain)
            resp ?: chain.proceed(chain.request())
        }
    }
}
