/*
 * Builds HTTPS settings from the platform defaults: getSSLSocketFactory calls getTrustManagers,
 * which wraps the single X509TrustManager taken from the default TrustManagerFactory.
 */
package com.lorrizo.request.utils

import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * 提供 HTTPS 所需的 SSL 配置，使用系统默认的证书链校验与 Hostname 校验。
 */
object CATrustUtil {

    @JvmStatic
    fun getHostnameVerifier(): HostnameVerifier {
        return HttpsURLConnection.getDefaultHostnameVerifier()
    }

    @JvmStatic
    fun getSSLSocketFactory(): SSLSocketFactory {
        return try {
            val sc = SSLContext.getInstance("SSL")
            // Null key managers mean no client certificate is offered; any failure here, including
            // first() below finding no X509 manager, surfaces as a RuntimeException.
            sc.init(null, getTrustManagers(), SecureRandom())
            sc.socketFactory
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    @JvmStatic
    fun getTrustManagers(): Array<TrustManager> {
        return arrayOf(getX509TrustManager())
    }

    @JvmStatic
    fun getX509TrustManager(): X509TrustManager {
        // 使用系统默认的 TrustManager 校验证书链
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory load the system's installed trusted certificate
        // authorities.
        factory.init(null as KeyStore?)
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }
}
