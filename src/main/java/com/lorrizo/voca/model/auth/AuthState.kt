/*
 * Reads the login state stored in DbStore and builds the account label to show: a masked phone
 * number for phone login, or for WeChat login the stored nickname with a fallback.
 */
package com.lorrizo.voca.model.auth

import com.lorrizo.helper.db.DbStore

/** 账号级登录态与展示用账号信息。 */
object AuthState {

    private const val WECHAT_FALLBACK = "微信用户"

    /** 登录方式：1=手机号，2=微信。 */
    suspend fun loginType(): Int = DbStore.getString("login_type")?.toIntOrNull() ?: 1

    suspend fun isLoggedIn(): Boolean = DbStore.getBoolean("is_logged_in", false)

    /** 脱敏手机号（仅手机号登录）：11 位时保留前 3 位与后 4 位。 */
    fun maskPhone(phone: String): String {
        // For example, 12345678901 becomes 123****8901: the first three characters, four
        // asterisks, then everything from index 7.
        return if (phone.length == 11) {
            "${phone.substring(0, 3)}****${phone.substring(7)}"
        } else {
            phone
        }
    }

    /**
     * 展示用账号标识：手机号登录展示脱敏手机；微信登录展示缓存昵称，缺省回退「微信用户」。
     */
    suspend fun accountDisplay(): String {
        return if (loginType() == 2) {
            val name = DbStore.getString("login_nickname")
            if (name.isNullOrBlank()) WECHAT_FALLBACK else name
        } else {
            maskPhone(DbStore.getString("login_phone").orEmpty())
        }
    }
}
