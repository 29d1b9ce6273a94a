/*
 * Numbers the phone, WeChat and Apple account types as 1, 2 and 3.
 */
package com.lorrizo.request.data

/**
 * 登录/绑定类型。
 */
object AccountType {
    const val PHONE: Int = 1
    const val WECHAT: Int = 2
    const val APPLE: Int = 3
}
