/*
 * Integer codes grouped by range: 200 success, 101–103 verification and account errors, 201–202
 * binding conflicts, 500 system error.
 */
package com.lorrizo.request.data

/**
 * 账号相关返回码。
 */
object AccountErrCode {
    const val OK: Int = 200
    const val CODE_EXPIRED: Int = 101
    const val CODE_WRONG: Int = 102
    const val ACCOUNT_NOT_EXIST: Int = 103
    const val ALREADY_BOUND: Int = 201
    const val PHONE_BOUND_OTHER: Int = 202
    const val SYSTEM_ERROR: Int = 500
}
