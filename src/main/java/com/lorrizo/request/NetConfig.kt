package com.lorrizo.request

/**
 * Network settings shared by the client and its interceptors.
 */
object NetConfig {

    /** System property that points the app's base URL at another server, such as the local stand-in. */
    const val BASE_URL_PROPERTY = "voca.baseUrl"

    /** The base URL the property names, else [default]. */
    fun baseUrl(default: String): String =
        System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: default

    /** Supplies the fields that every request carries. */
    interface CommonParamsProvider {
        fun bodyParams(): Map<String, Any>
        fun headerParams(): Map<String, String>
    }
}
