/*
 * Keeps the tokens of several push channels in the "mipush_extra" shared preferences and builds
 * registration info, intents and jobs from them. getPushTokenKey maps each PanelState to its
 * preference key, and getPushToken, sendThirdPartyPushIntent and buildRegInfo all go through it,
 * so a type with no key yields an empty token or a null entry. buildRegInfo calls getPushToken for
 * every type it knows. uploadTinyData sets up the MiTinyDataClientImp singleton lazily before
 * passing it a StatEvent. resourceEntryName turns a resource id into a readable name.
 */
package app.push

import android.content.Context
import android.content.pm.ApplicationInfo
import android.text.TextUtils
import android.util.Log
import androidx.room.k0_2
import logging.Logger2
import push.core.FileUtils
import push.core.JobScheduler
import push.core.ReflectionHelper
import push.core.StatEvent
import util.KeyValueBuilder

/**
 * The MiPush client's token store and tiny-data upload, moved out of [PushHelper]: no app job
 * reaches them (only the SDK copies androidx/room/k0_2 and push/core/TypeMapper call them), and
 * they need MiPush internals (EditEvent, PanelState, MiTinyDataClientImp, JobScheduler...) that
 * no artifact has.
 */
object MiPushTokenStore {
        fun getPushToken(context: Context, type: PanelState, isRegistering: Boolean): String {
            // The lock is this object, so concurrent getPushToken calls read the preferences one
            // at a time. No other method here takes it.
            synchronized(this) {
                val sp = context.getSharedPreferences("mipush_extra", 0)
                // While registering, a non-empty "syncingToken" wins over the stored per-type
                // token. When isRegistering is false, that value is never consulted.
                if (isRegistering) {
                    val syncingToken = sp.getString("syncingToken", "")
                    if (!TextUtils.isEmpty(syncingToken)) {
                        return syncingToken!!
                    }
                }
                val tokenKey = getPushTokenKey(type)
                // TextUtils.isEmpty is true for null, so a type with no key returns "" without
                // reading the preferences.
                return if (!TextUtils.isEmpty(tokenKey)) sp.getString(tokenKey, "")!! else ""
            }
        }

        fun sendThirdPartyPushIntent(context: Context) {
            val sp = context.getSharedPreferences("mipush_extra", 0)
            val huaweiKey = getPushTokenKey(PanelState.ASSEMBLE_PUSH_HUAWEI)
            val fcmKey = getPushTokenKey(PanelState.ASSEMBLE_PUSH_FCM)
            // Sends the intent only when the ASSEMBLE_PUSH_HUAWEI token is stored and the
            // ASSEMBLE_PUSH_FCM token is empty. With both tokens present, or with neither, nothing
            // is sent.
            if (!TextUtils.isEmpty(sp.getString(huaweiKey, "")) && TextUtils.isEmpty(sp.getString(fcmKey, ""))) {
                val util = EditEvent.from(context)
                val localIntent = util.buildIntent().apply {
                    action = "com.xiaomi.mipush.thirdparty"
                    putExtra("com.xiaomi.mipush.thirdparty_LEVEL", 2)
                    // The description extra carries the preference key name returned by
                    // getPushTokenKey, not the token value.
                    putExtra("com.xiaomi.mipush.thirdparty_DESC", huaweiKey)
                }
                util.dispatch(localIntent)
            }
        }

        /**
         * Only these four PanelState values have a key. Every other value maps to null, which the
         * callers treat as having no token.
         */
        fun getPushTokenKey(type: PanelState): String? = when (type) {
            PanelState.ASSEMBLE_PUSH_HUAWEI -> "hms_push_token"
            PanelState.ASSEMBLE_PUSH_FCM -> "fcm_push_token_v2"
            PanelState.ASSEMBLE_PUSH_COS -> "cos_push_token"
            PanelState.ASSEMBLE_PUSH_FTOS -> "ftos_push_token"
            else -> null
        }

        fun runPushRegistration(context: Context, type: PanelState, canonicalName: String) {
            // The job is built from the canonical name, the context, the constant 2 and the type,
            // and is queued at once.
            JobScheduler.getInstance(context).enqueue(k0_2(canonicalName, context, 2, type), 0)
        }

        /**
         * Returns a map with the single key "RegInfo". Its value is a "~"-separated key/value
         * string for the four known types, or null for any other type.
         */
        fun buildRegInfo(context: Context, type: PanelState): HashMap<String, Any?> {
            val hashMap = HashMap<String, Any?>()
            hashMap["RegInfo"] =
                when (type) {
                    PanelState.ASSEMBLE_PUSH_HUAWEI -> {
                        // If the package lookup throws, the error is logged, appInfo stays null
                        // and "app_id" becomes -1.
                        var appInfo: ApplicationInfo? = null
                        try {
                            appInfo = context.packageManager.getApplicationInfo(context.packageName, 128)
                        } catch (e: Exception) {
                            Logger2.warn(e.toString())
                        }
                        KeyValueBuilder("~")
                            .put("brand", "HUAWEI")
                            .put("token", getPushToken(context, type, true))
                            .put("package_name", context.packageName)
                            .put("app_id", if (appInfo != null) appInfo.metaData.getInt("com.huawei.hms.client.appid") else -1)
                            .buffer.toString()
                    }
                    PanelState.ASSEMBLE_PUSH_COS -> {
                        KeyValueBuilder("~")
                            .put("brand", "OPPO")
                            .put("token", getPushToken(context, type, true))
                            .put("package_name", context.packageName)
                            .buffer.toString()
                    }
                    PanelState.ASSEMBLE_PUSH_FTOS -> {
                        val builder = KeyValueBuilder("~")
                            .put("brand", "VIVO")
                            .put("token", getPushToken(context, type, true))
                            .put("package_name", context.packageName)
                        // touches the shared reflection cache
                        ReflectionHelper.cache
                        val assembleVersionCode = try {
                            ReflectionHelper.getStaticField(
                                FileUtils.loadClassSafe(null, "com.xiaomi.assemble.control.AssembleConstants"),
                                "ASSEMBLE_VERSION_CODE",
                                null,
                            )
                        } catch (e: Exception) {
                            Log.w(
                                "JavaCalls",
                                "Meet exception when call getStaticField 'ASSEMBLE_VERSION_CODE' in com.xiaomi.assemble.control.AssembleConstants, $e",
                            )
                            null
                        }
                        // A failed class or field lookup gives null, which becomes 0. With 0, no
                        // "version" entry is written.
                        val assembleVersionCodeInt = assembleVersionCode as Int? ?: 0
                        if (assembleVersionCodeInt != 0) {
                            builder.put("version", assembleVersionCodeInt)
                        }
                        builder.buffer.toString()
                    }
                    // Unlike the other three types, the FCM token is read with isRegistering
                    // false, so a pending "syncingToken" is never used here.
                    PanelState.ASSEMBLE_PUSH_FCM -> {
                        val builder = KeyValueBuilder("~")
                            .put("brand", "FCM")
                            .put("token", getPushToken(context, type, false))
                            .put("package_name", context.packageName)
                        // touches the shared reflection cache
                        ReflectionHelper.cache
                        val assembleVersionCode = try {
                            ReflectionHelper.getStaticField(
                                FileUtils.loadClassSafe(null, "com.xiaomi.assemble.control.AssembleConstants"),
                                "ASSEMBLE_VERSION_CODE",
                                null,
                            )
                        } catch (e: Exception) {
                            Log.w(
                                "JavaCalls",
                                "Meet exception when call getStaticField 'ASSEMBLE_VERSION_CODE' in com.xiaomi.assemble.control.AssembleConstants, $e",
                            )
                            null
                        }
                        // For example, if the field lookup gives null, the value is 0 and
                        // "version" is set to 70092. A non-zero field value is written as it
                        // stands.
                        val assembleVersionCodeInt = assembleVersionCode as Int? ?: 0
                        if (assembleVersionCodeInt != 0) {
                            builder.put("version", assembleVersionCodeInt)
                        } else {
                            builder.put("version", 70092)
                        }
                        builder.buffer.toString()
                    }
                    else -> null
                }
            return hashMap
        }

        fun uploadTinyData(context: Context?, event: StatEvent) {
            Logger2.info("MiTinyDataClient.upload ${event.id}")
            // The singleton is set up only while its context is null. On that path the context is
            // stored, the pending file is created from it, and initPending runs, in that order.
            if (MiTinyDataClientImp.getInstance().context == null) {
                val instance = MiTinyDataClientImp.getInstance()
                if (context == null) {
                    // With a null context the setup is skipped, but uploadStat below still runs on
                    // the uninitialised instance.
                    Logger2.e("context is null, MiTinyDataClientImp.init() failed.")
                } else {
                    instance.context = context
                    instance.pendingFile = MiTinyDataClientImp.createPendingFile(context)
                    instance.initPending("com.xiaomi.xmpushsdk.tinydataPending.init")
                }
            }
            MiTinyDataClientImp.getInstance().uploadStat(event)
        }

        /**
         * An id of -1 gives "UNKNOWN". Any other id is looked up by its entry name.
         */
        fun resourceEntryName(id: Int, context: Context): String = try {
            if (id != -1) context.resources.getResourceEntryName(id) else "UNKNOWN"
        } catch (e: Exception) {
            // If the lookup throws, the name comes from a_2.l with the id and "?".
            com.ss.bytertc.engine.handler.a_2.l(id, "?")
        }
}
