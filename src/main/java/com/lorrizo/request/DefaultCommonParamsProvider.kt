/*
 * Supplies common request parameters: an empty body map, and headers rebuilt from the store's
 * current session on every call, with target_lang sent under the key "lang".
 */
package com.lorrizo.request

class DefaultCommonParamsProvider(private val store: SessionStore) :
    NetConfig.CommonParamsProvider {

    override fun bodyParams(): Map<String, Any> {
        return mapOf(
        )
    }


    override fun headerParams(): Map<String, String> {
        val s = store.current()
        return buildMap {
            put("uid", s.uid)
            put("token", s.token)
            put("lang", s.target_lang)
            put("version", s.version)
            put("timezone", s.timezone)
            put("platform", s.platform)
        }
    }
}
