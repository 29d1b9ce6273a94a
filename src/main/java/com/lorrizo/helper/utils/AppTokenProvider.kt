/*
 * Device identity: one random id per install, made on first use and kept in SharedPreferences.
 * It is the device_id in request bodies and the guest uid/token before any login; every accessor
 * returns the same id.
 */
package com.lorrizo.helper.utils

import android.content.Context
import java.util.UUID

object AppTokenProvider {
    private const val PREFS = "voca_identity"
    private const val KEY_DEVICE_ID = "device_id"

    @Volatile
    private var cached: String? = null

    @JvmStatic
    fun getDeviceId(ctx: Context): String {
        cached?.let { return it }
        synchronized(this) {
            cached?.let { return it }
            val prefs = ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            val id = prefs.getString(KEY_DEVICE_ID, null)
                ?: UUID.randomUUID().toString().replace("-", "").also {
                    prefs.edit().putString(KEY_DEVICE_ID, it).commit()
                }
            cached = id
            return id
        }
    }

    @JvmStatic
    fun getToken(ctx: Context): String = getDeviceId(ctx)

    @JvmStatic
    fun getAppToken(ctx: Context): String = getDeviceId(ctx)

    @JvmStatic
    fun getGuestId(ctx: Context): String = getDeviceId(ctx)

    @JvmStatic
    fun token(ctx: Context): String = getDeviceId(ctx)
}
