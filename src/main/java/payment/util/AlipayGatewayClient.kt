/*
 * Builds, encrypts and sends payment gateway requests whose shape depends on mode, and parses the
 * framed replies, next to unrelated static helpers for WebView cookies, view shadow elevation,
 * coroutine contexts, ANR text, suppressed exceptions and SVG path data. A call runs from request
 * into post, except mode 4, which does its own gzip upload. post draws on buildPayload,
 * buildActionJson, buildCommonBody and buildHeaders to assemble a three-block packet. A random
 * session key made inside post encrypts the request body and decrypts the reply, so both must use
 * the same key within one call. The companion's cookie helpers share one lock and lazily set up
 * state: cookieReady, cookieManager and cookieEnabled.
 */
package payment.util

import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Matrix
import android.graphics.Path
import android.os.Build
import android.os.Looper
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.webkit.CookieManager
import android.widget.ImageView
import anet.channel.thread.ThreadPoolExecutorFactory
import anet.channel.util.ALog
import avatar.ScenePlacement
import app.push.core.PushMessageUtil
import biz.BizContext
import app.call.SafeApiCoroutine
import codec.KeyDecoder
import collections.ListUtils
import com.apm.lite.d_2
import com.apm.lite.f_2
import com.lorrizo.voca.model.network.AppGraph
import com.ss.bytertc.engine.handler.a_2
import com.tencent.bugly.proguard.g0_2
import com.xiaomi.push.service.k1_2
import config.PaymentSdkConfig
import config.ServiceInfo
import core.PacketQueueHolder
import push.core.PushUtils3
import push.core.TypedHolder
import coroutine.ContextElement
import coroutine.ContextKey
import coroutine.EmptyContext
import coroutine.SuspendContext
import crypto.RsaKeyHolder
import device.DeviceInfoCache
import http.NetworkClient
import json.JsonUtils
import launcher.CoroutineLauncher
import local.LocalWebPayManager
import log.AppTokenProvider
import maps.MapUtils
import network.NetworkConfig
import path.PathSegment
import text.phrase.PhraseToken
import phrase.TokenNormalizer
import text.phrase.TokenUtils
import platform.PlatformVersion
import presenter.ActivityPresenter
import app.binding.AppProvider
import reflect.ThrowableMethods
import registry.ServiceRegistry
import resource.Releasable
import runtime.AppContextHolder
import sdk.ErrorReporter
import sdk.GzipUtil
import sdk.ServiceInfoHolder
import session.SessionUtil
import shape.AvatarCallCompanion
import shape.AvatarCallStrategy
import shape.ShadowDrawable
import app.push.task.Callback
import task.CookieListener
import app.push.task.PushRegisterTask
import app.topic.ContextFoldLambda
import trace.StackTraceFormatter
import util.AppUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import java.util.Locale
import javax.crypto.Cipher
import org.json.JSONException
import org.json.JSONObject

/**
 * 支付网关请求构建与响应解析，以及 Cookie 管理、ANR 信息格式化、阴影高度、路径解析等静态工具。
 *
 * Copies of SDK internals, moved here from PaymentHelper.kt: the Alipay SDK's cashier gateway
 * client, anet's WebView cookie manager, Kotlin's coroutine-context and closeFinally helpers,
 * Material's shadow elevation and corner strategies, an APM ANR formatter, a MiPush flag and
 * AndroidX PathParser's segment parser. No app job reaches them, and they need members that no
 * artifact has (renamed Alipay, anet and Kotlin internals, the obfuscated com.apm.lite,
 * com.xiaomi.push.service and com.tencent.bugly.proguard names, MaterialShapeDrawable's private
 * state, PathParser.PathDataNode's package-private constructors), so this file stays out of the
 * build (build-exclude.txt).
 *
 * @param mode 请求类型，决定网关地址、请求头与请求体
 */
@Suppress("FunctionName", "unused")
class AlipayGatewayClient(val mode: Int) {

    // ═══════════════════════════════════════════════════════════════════════
    // 请求构建
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * 按请求类型发送请求：类型 3 走日志网关，类型 4 走 MDAP 日志上送，其余走移动网关。
     */
    @Throws(IOException::class, JSONException::class)
    fun request(bizContext: BizContext?, context: Context?, inputBody: String): ActivityPresenter? {
        // Mode 3 goes through the full encrypted post to the log gateway, and every mode other
        // than 3 and 4 goes through it to the mobile gateway. Only mode 4 skips the packet format
        // and the session key entirely.
        when (mode) {
            3 -> return post(null, context, inputBody, "https://mcgw.alipay.com/sdklog.do", true)
            4 -> {
                AppTokenProvider.log(TAG, "mdap post")
                // The mdap body is only gzipped, not encrypted, and the Content-Encoding header
                // below tells the server so.
                val bs = GzipUtil.gzip(inputBody.toByteArray(Charset.forName("UTF-8")))
                val reqHeaders = HashMap<String, String?>()
                reqHeaders.put("utdId", PacketQueueHolder.getInstance().getUtdid())
                reqHeaders.put("logHeader", "RAW")
                reqHeaders.put("bizCode", "alipaysdk")
                reqHeaders.put("productId", "alipaysdk_android")
                reqHeaders.put("Content-Encoding", "Gzip")
                reqHeaders.put("productVersion", "15.8.42")
                val url = "https://loggw-exsdk.alipay.com/loggw/logUpload.do"
                // A null response becomes a RuntimeException, which propagates even though it is
                // not listed in @Throws.
                val resp = NetworkClient.request(context, TypedHolder(9, bs, reqHeaders, url))
                AppTokenProvider.log(TAG, "mdap got $resp")
                if (resp == null) throw RuntimeException("Response is null")
                // The reply is ungzipped only when its msp-gzip header reads true; otherwise the
                // raw bytes are decoded as UTF-8.
                val isGzip = isGzipResponse(resp)
                // Any decoding failure is logged and turns into a null return rather than an
                // exception, and that includes a null body hitting the !! below.
                val mdRespBody = try {
                    val raw = resp.c as ByteArray?
                    val respBytes = if (isGzip) GzipUtil.ungzip(raw) else raw
                    String(respBytes!!, Charset.forName("UTF-8"))
                } catch (e: Exception) {
                    AppTokenProvider.printException(e)
                    return null
                }
                // The header is empty because this reply has no length-prefixed header block,
                // unlike the one post parses.
                return ActivityPresenter("", mdRespBody)
            }
            else -> {
                if (context != null) {
                    TextUtils.isEmpty("https://mobilegw.alipay.com/mgw.htm")
                }
                // Modes 0, 1, 2, 5, 6 and any other value land here, with retryOnKeyUpdate true,
                // so a pushed public key triggers one repeat.
                return post(bizContext, context, inputBody, "https://mobilegw.alipay.com/mgw.htm", true)
            }
        }
    }

    /**
     * 构建加密数据包并发送到网关，解析响应。
     * 响应中下发新公钥时保存公钥，并在 retryOnKeyUpdate 为 true 时重新请求一次。
     */
    @Throws(JSONException::class)
    fun post(bizContext: BizContext?, context: Context?, inputBody: String, url: String, retryOnKeyUpdate: Boolean): ActivityPresenter? {
        // plainBody may be replaced by mode-specific JSON, while inputBody is kept unchanged for
        // the Msp-Param header and for the retry call.
        var plainBody = inputBody
        AppTokenProvider.log(TAG, "Packet: $url")
        // This random 24-character value is the session key. It encrypts the request body and must
        // also decrypt the reply, and a retry through post makes a fresh one.
        val apiDesc = SessionUtil.randomKey(24)
        // common becomes the first packet block. Mode 2 sends empty api and params maps, mode 3
        // names the log API, and every other mode names the cashier API. That API's version is
        // 5.0.0 for mode 1 and 4.9.0 otherwise.
        val common: String = when (mode) {
            2 -> buildPayload(bizContext, HashMap(), HashMap())
            3 -> {
                val api = HashMap<String, String>()
                api.put("api_name", "/sdk/log")
                api.put("api_version", "1.0.0")
                val params = HashMap<String, String>()
                params.put("log_v", "1.0")
                buildPayload(bizContext, api, params)
            }
            else -> {
                val api = HashMap<String, String>()
                api.put("device", Build.MODEL)
                api.put("namespace", "com.alipay.mobilecashier")
                api.put("api_name", "com.alipay.mcpay")
                api.put("api_version", if (mode == 1) "5.0.0" else "4.9.0")
                buildPayload(bizContext, api, HashMap())
            }
        }

        // Modes 0, 2 and 5 ask for cashier/main, mode 1 for sdkConfig/obtain, and 3 and 4 carry no
        // action. Any other mode, 6 included, asks for cashier/sdkPreheat.
        val actionJson: JSONObject? = when (mode) {
            0 -> buildActionJson("cashier", "main")
            1 -> buildActionJson("sdkConfig", "obtain")
            2 -> buildActionJson("cashier", "main")
            3, 4 -> null
            5 -> buildActionJson("cashier", "main")
            else -> buildActionJson("cashier", "sdkPreheat")
        }

        // Modes 3 and 4 send inputBody as it is. Every other mode wraps it through
        // buildCommonBody, and modes 2 and 6 then add extra fields to that JSON.
        when (mode) {
            2 -> {
                plainBody = buildCommonBody(bizContext, inputBody, actionJson)
                // If adding the local H5 fields fails, the exception is reported and plainBody
                // keeps the common body already built, so the request still goes out.
                try {
                    val config = LocalWebPayManager.config
                    AppTokenProvider.log("LocalWebPayManager", "getLocalConfigVersion=" + config.localConfigVersion)
                    val localVersion = config.localConfigVersion
                    ErrorReporter.event(bizContext, "biz", "localConfigVersion", localVersion)

                    val h5Body = JSONObject(plainBody)
                    h5Body.put("h5_local", "true")
                    h5Body.put("h5_local_version", localVersion)
                    h5Body.put("route_pay_from", "h5")
                    h5Body.put("init_from", "SDKLite")
                    h5Body.put("cc", "y")
                    plainBody = h5Body.toString()
                } catch (t: Throwable) {
                    ErrorReporter.exception(bizContext, "biz", "buildBody", t)
                    AppTokenProvider.printException(t)
                }
            }
            3, 4 -> {}
            6 -> {
                plainBody = buildCommonBody(bizContext, inputBody, actionJson)
                try {
                    val json = JSONObject(plainBody)
                    json.put("trdfrom", "0")
                    // A null bizContext throws here, and the catch below keeps the common body
                    // without trdfrom or env.
                    json.put("sourceBundleId", bizContext!!.context.packageName)
                    val env = JSONObject()
                    env.put("invokeFromAppName", bizContext.context.packageName)
                    json.put("env", env)
                    plainBody = json.toString()
                } catch (t: Throwable) {
                    ErrorReporter.exception(bizContext, "biz", "buildBody", t)
                    AppTokenProvider.printException(t)
                }
            }
            else -> plainBody = buildCommonBody(bizContext, inputBody, actionJson)
        }

        // These headers are built only to read the iSr entry used as the key tag. The headers
        // actually sent are rebuilt later once the real gzip state is known.
        val headers = buildHeaders(false, inputBody)
        val keyTag = headers.get("iSr")
        val apiReqBytes = common.toByteArray()

        // If gzip throws, the plain bytes are sent and isGzipped stays false, so the msp-gzip
        // request header matches the body.
        var bodyBytes: ByteArray? = plainBody.toByteArray()
        var isGzipped = false
        try {
            bodyBytes = GzipUtil.gzip(bodyBytes)
            isGzipped = true
        } catch (t: Exception) { }

        // RSA 加密随机会话密钥
        val publicKey = RsaKeyHolder.publicKey
        // The session key is RSA-encrypted in chunks of cipher.blockSize bytes, and each chunk's
        // ciphertext is appended to keyStream in order.
        var encryptedKey: ByteArray? = null
        var keyStream: ByteArrayOutputStream? = null
        try {
            // The key text from RsaKeyHolder is decoded by KeyDecoder into an X.509 public key
            // spec.
            val pubKeySpec = X509EncodedKeySpec(KeyDecoder.decode(publicKey))
            val pubKey = KeyFactory.getInstance("RSA").generatePublic(pubKeySpec)
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, pubKey)
            val dataBytes = apiDesc.toByteArray(charset("UTF-8"))
            val blockSize = cipher.blockSize
            keyStream = ByteArrayOutputStream()
            var pos = 0
            while (pos < dataBytes.size) {
                // The last chunk takes whatever bytes remain. With the 24-byte session key and a
                // block size of at least 24, the loop runs once and encrypts all 24 bytes.
                val len = if (dataBytes.size - pos < blockSize) dataBytes.size - pos else blockSize
                keyStream.write(cipher.doFinal(dataBytes, pos, len))
                pos += blockSize
            }
            encryptedKey = keyStream.toByteArray()
        } catch (t: Exception) {
            AppTokenProvider.printException(t)
            encryptedKey = null
        } finally {
            try {
                keyStream?.close()
            } catch (e: IOException) {
                AppTokenProvider.printException(e)
            }
        }

        // 用会话密钥加密请求体
        val encryptedBody = ErrorReporter.encrypt(apiDesc, keyTag, bodyBytes)

        // 数据包：三段，每段前置 5 位十进制长度
        val payloadBlocks = arrayOf(apiReqBytes, encryptedKey, encryptedBody)
        // The packet is three blocks in fixed order: api descriptor, encrypted session key, then
        // encrypted body.
        val packBuf = ByteArrayOutputStream()
        val packStream = DataOutputStream(packBuf)
        var packResult: ByteArray? = null
        try {
            // Each block gets its size as five zero-padded ASCII digits (Locale.US), so a 300-byte
            // block is written as "00300". %05d only pads and never truncates, so the framing
            // relies on each block being under 100000 bytes.
            for (i in 0..<3) {
                // A null block throws here, the catch logs it, and packResult stays null for the
                // upload.
                val block = payloadBlocks[i]!!
                val lenStr = String.format(Locale.US, "%05d", block.size)
                packStream.write(lenStr.toByteArray())
                packStream.write(block)
            }
            packStream.flush()
            packResult = packBuf.toByteArray()
        } catch (e: Exception) {
            AppTokenProvider.printException(e)
        } finally {
            try { packBuf.close() } catch (_: Exception) { }
            try { packStream.close() } catch (_: Exception) { }
        }

        // These are the headers actually sent, built with the real gzip flag.
        val uploadHeaders = buildHeaders(isGzipped, inputBody)
        // A null response raises a RuntimeException, so the parsing below always has a response to
        // read.
        val response = NetworkClient.request(context, TypedHolder(9, packResult, uploadHeaders, url))
        if (response == null) throw RuntimeException("Response is null.")

        // The gzip flag comes from the reply's own msp-gzip header, not from what the request
        // sent.
        val isGzip = isGzipResponse(response)
        val respBytes = response.c as ByteArray?
        val responseKeyTag = headers.get("iSr")

        var header: String? = null
        var body: String? = null

        // 响应：header 与 body 各带 5 位长度前缀，body 用会话密钥解密
        var respStream: ByteArrayInputStream? = null
        // The reply layout is a five-digit header length, the header text, a five-digit body
        // length, then the encrypted body. For example "00012" is followed by 12 header bytes,
        // then "00040" by 40 body bytes. The body is decrypted with the same apiDesc and ungzipped
        // when flagged.
        try {
            respStream = ByteArrayInputStream(respBytes)
            val lenBuf5 = ByteArray(5)
            respStream.read(lenBuf5)
            val headerLen = String(lenBuf5).toInt()
            val headerBytes = ByteArray(headerLen)
            respStream.read(headerBytes)
            header = String(headerBytes)

            val bodyLenBuf = ByteArray(5)
            respStream.read(bodyLenBuf)
            val bodyLen = String(bodyLenBuf).toInt()
            // A body length of 0 leaves body null while header is still set.
            if (bodyLen > 0) {
                val encrypted = ByteArray(bodyLen)
                respStream.read(encrypted)
                val decrypted = ErrorReporter.decrypt(apiDesc, responseKeyTag, encrypted)
                val payload = if (isGzip) GzipUtil.ungzip(decrypted) else decrypted
                body = String(payload)
            }
        } catch (e: Exception) {
            // A failure partway keeps whatever was already parsed; for example header may be set
            // while body stays null.
            AppTokenProvider.printException(e)
        } finally {
            try { respStream?.close() } catch (_: Exception) { }
        }

        // The result is null only when neither part could be read.
        var result = if (header == null && body == null) null else ActivityPresenter(header, body)

        if (result != null) {
            // The body is checked for data.params.public_key. A non-empty key is stored through
            // PaymentSdkConfig, and the same request is then sent once more.
            val bodyJson = result.body as String?
            if (!TextUtils.isEmpty(bodyJson)) {
                try {
                    val data = JSONObject(bodyJson).getJSONObject("data")
                    if (!data.has("params")) {
                        return result
                    }
                    val newKey = data.getJSONObject("params").optString("public_key", null)
                    if (TextUtils.isEmpty(newKey)) {
                        return result
                    }
                    PaymentSdkConfig.setPublicKey(newKey)
                    if (!retryOnKeyUpdate) {
                        return result
                    }
                } catch (e: JSONException) {
                    AppTokenProvider.printException(e)
                    return result
                }
                // The repeat passes false, so it can never trigger a further repeat, and its
                // result, even null, replaces the first.
                result = post(bizContext, context, inputBody, url, false)
            }
        }
        return result
    }

    // ═══════════════════════════════════════════════════════════════════════
    // 构建子方法
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * 构建公共参数；类型 1 额外注入 ap_req 设备信息。
     */
    @Throws(JSONException::class)
    fun buildPayload(bizContext: BizContext?, params: HashMap<String, String>, targetMap: HashMap<String, String>): String {
        // Only mode 1 adds the ap_req device entry. Every other mode just wraps the two maps.
        if (mode != 1) {
            return toJsonBody(bizContext, params, targetMap)
        }

        // Fields are gathered into a JSON object that ends up as one string value, ap_req, inside
        // the params map.
        val apmParams = HashMap<String, String>()
        try {
            val apToken = ServiceInfoHolder.obtain()
            val exObj = JSONObject()

            // Without a bizContext, the application context from PacketQueueHolder is used.
            var context: Context? = if (bizContext != null) bizContext.context else null
            if (context == null) {
                context = (PacketQueueHolder.getInstance().context as Context).applicationContext
            }

            val fingerprint = SessionUtil.deviceFingerprint(bizContext, context)
            val originInfoId = AppUtils.originInfo(bizContext, context)

            var apQuery = ""
            // ap_q is the base64 of the token's second value, without padding or line breaks, or
            // an empty string when ServiceInfoHolder.obtain returns null.
            val apReqBase64 = if (apToken != null) {
                Base64.encodeToString(apToken.second as ByteArray, Base64.NO_PADDING or Base64.NO_WRAP)
            } else {
                ""
            }
            exObj.put("ap_q", apReqBase64)
            exObj.put("ap_link_token", if (bizContext != null) bizContext.linkToken else "")

            // If the uid lookup throws, -200 is recorded in its place.
            val myUid = try {
                android.os.Process.myUid()
            } catch (t: Throwable) {
                AppTokenProvider.printException(t)
                -200
            }
            exObj.put("u_pd", myUid.toString())

            // The default package name is replaced by the first registered service's package. An
            // empty list or a failed cast keeps the default.
            var pkg: String? = "com.eg.android.AlipayGphone"
            try {
                pkg = (ServiceRegistry.services[0] as ServiceInfo).packageName
            } catch (t: Throwable) { }
            exObj.put("u_lk", "${SessionUtil.linkState(pkg)}")
            exObj.put("u_pi", "${if (bizContext != null) bizContext.payInfo else "_"}")
            exObj.put("u_fu", fingerprint)
            exObj.put("u_oi", originInfoId)

            // This put comes after every field is added, so an exception earlier in the try leaves
            // ap_req out altogether.
            apmParams.put("ap_req", exObj.toString())

            // The reported event joins the base64 token and the fingerprint as
            // "token|fingerprint".
            val builder = StringBuilder()
            if (apToken != null) {
                apQuery = Base64.encodeToString(apToken.second as ByteArray, Base64.NO_PADDING or Base64.NO_WRAP)
            }
            ErrorReporter.event(bizContext, "biz", "ap_q", builder.append(apQuery).append("|").append(fingerprint).toString())
        } catch (e: Exception) {
            ErrorReporter.exception(bizContext, "biz", "APMEx1", e)
        }

        // targetMap is the caller's map and is mutated here, not copied.
        targetMap.putAll(apmParams)
        AppTokenProvider.log(TAG, "cf $targetMap")
        return toJsonBody(bizContext, params, targetMap)
    }

    /**
     * 构建 HTTP 请求头。
     *
     * @param isGzip 请求体是否已 Gzip 压缩
     */
    fun buildHeaders(isGzip: Boolean, inputBody: String?): HashMap<String, String> {
        // Mode 2 sends only des-mode, mode 3 adds msp-gzip and content-type, and mode 4 sends no
        // headers. Every other mode sends the cashier headers plus a Msp-Param built from
        // inputBody.
        when (mode) {
            2 -> return MapUtils.of("des-mode", "CBC")
            3 -> {
                val headers = HashMap<String, String>()
                headers.put("msp-gzip", isGzip.toString())
                headers.put("content-type", "application/octet-stream")
                headers.put("des-mode", "CBC")
                return headers
            }
            4 -> return HashMap()
            else -> {
                val headers = HashMap<String, String>()
                headers.put("msp-gzip", isGzip.toString())
                headers.put("Operation-Type", "alipay.msp.cashier.dispatch.bytes")
                headers.put("content-type", "application/octet-stream")
                headers.put("Version", "2.0")
                headers.put("AppId", "TAOBAO")
                var ext = ""
                if (!TextUtils.isEmpty(inputBody)) {
                    // inputBody is split on '&', dropping trailing empty pieces. For each of the
                    // four keys, the first part that contains it supplies the value, and later
                    // parts cannot overwrite it once it is non-empty.
                    val parts = inputBody!!.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (parts.isNotEmpty()) {
                        var bizType: String? = null
                        var bizNo: String? = null
                        var tradeNo: String? = null
                        var appUserId: String? = null
                        for (part in parts) {
                            if (TextUtils.isEmpty(bizType)) {
                                bizType = if (part.contains("biz_type")) PushMessageUtil.extractValue(part) else null
                            }
                            if (TextUtils.isEmpty(bizNo)) {
                                bizNo = if (part.contains("biz_no")) PushMessageUtil.extractValue(part) else null
                            }
                            if (TextUtils.isEmpty(tradeNo)) {
                                // Parts starting with out_trade_no are skipped, so
                                // "out_trade_no=1&trade_no=2" takes its trade number from the
                                // second part.
                                tradeNo = if (part.contains("trade_no") && !part.startsWith("out_trade_no")) PushMessageUtil.extractValue(part) else null
                            }
                            if (TextUtils.isEmpty(appUserId)) {
                                appUserId = if (part.contains("app_userid")) PushMessageUtil.extractValue(part) else null
                            }
                        }
                        // Values are joined as "key=value;" in fixed order: biz_type, biz_no,
                        // trade_no, app_userid.
                        val sb = StringBuilder()
                        if (!TextUtils.isEmpty(bizType)) sb.append("biz_type=$bizType;")
                        if (!TextUtils.isEmpty(bizNo)) sb.append("biz_no=$bizNo;")
                        if (!TextUtils.isEmpty(tradeNo)) sb.append("trade_no=$tradeNo;")
                        if (!TextUtils.isEmpty(appUserId)) sb.append("app_userid=$appUserId;")
                        ext = sb.toString()
                        if (ext.endsWith(";")) ext = a_2.k(1, 0, ext)
                    }
                }
                // Msp-Param is an empty string when inputBody is empty or none of the keys appear.
                headers.put("Msp-Param", ext)
                headers.put("des-mode", "CBC")
                return headers
            }
        }
    }

    /**
     * 构建基础 Body JSON。
     */
    fun buildCommonBody(bizContext: BizContext?, inputBody: String, actionJson: JSONObject?): String {
        // The body starts as a copy-merge of actionJson into a fresh object, then gets the raw
        // inputBody as external_info plus device and app fields.
        val pkt = PacketQueueHolder.getInstance()
        val infoHolder = DeviceInfoCache.get(pkt.context as Context)
        val requestBody = JsonUtils.mergeJson(JSONObject(), actionJson)

        try {
            requestBody.put("external_info", inputBody)
            requestBody.put("tid", infoHolder.tid as String?)
            val ua: String? = PaymentSdkConfig.getInstance().getUserAgent(bizContext, infoHolder)
            requestBody.put("user_agent", ua)
            requestBody.put("has_alipay", SessionUtil.hasAlipay(bizContext, pkt.context as Context, ServiceRegistry.services, false))
            var hasMsp = false
            // has_msp_app is true only when the package lookup succeeds; a missing package leaves
            // it false.
            try {
                if ((pkt.context as Context).packageManager.getPackageInfo("com.alipay.android.app", PackageManager.GET_META_DATA) != null) hasMsp = true
            } catch (_: PackageManager.NameNotFoundException) { }
            requestBody.put("has_msp_app", hasMsp)
            requestBody.put("app_key", "YOUR_ALIPAY_APP_KEY")
            requestBody.put("utdid", pkt.getUtdid())
            requestBody.put("new_client_key", infoHolder.clientKey as String?)
            requestBody.put("pa", PaymentSdkConfig.getPa(pkt.context as Context))
        } catch (t: Throwable) {
            // A failure stops adding fields, but the fields put so far are still returned.
            ErrorReporter.exception(bizContext, "biz", "BodyErr", t)
            AppTokenProvider.printException(t)
        }
        return requestBody.toString()
    }

    /**
     * 将接口参数与业务参数转为 {"data": {..., "params": {...}}} 格式的 body。
     */
    @Throws(JSONException::class)
    fun toJsonBody(bizContext: BizContext?, apiParams: HashMap<String, String>, reqParams: HashMap<String, String>): String {
        // For example, api {api_name:/sdk/log, api_version:1.0.0} with params {log_v:1.0} becomes
        // {"data":{"api_name":"/sdk/log","api_version":"1.0.0","params":{"log_v":"1.0"}}}. An api
        // key named params would be overwritten below.
        val root = JSONObject()
        val apiJson = JSONObject()
        for ((key, value) in apiParams) apiJson.put(key, value)
        val reqJson = JSONObject()
        for ((key, value) in reqParams) reqJson.put(key, value)
        apiJson.put("params", reqJson)
        root.put("data", apiJson)
        return root.toString()
    }

    companion object {
        private const val TAG = "mspl"

        /**
         * cookieReady turns true after the first setup attempt, even a failed one. A failure sets
         * cookieEnabled to false instead, so later calls skip the cookie manager without retrying
         * setup.
         */
        @Volatile
        var cookieReady: Boolean = false
        var cookieManager: CookieManager? = null
        var cookieEnabled: Boolean = true
        var cookieListener: CookieListener? = null
        var prefs: SharedPreferences? = null
        var lastUpdateTime: Long = -1
        var monitoring: Boolean = false
        var lastErrorState: ActivityManager.ProcessErrorStateInfo? = null

        // ═══════════════════════════════════════════════════════════════════
        // 协程上下文
        // ═══════════════════════════════════════════════════════════════════

        fun getElementForKey(element: ContextElement, key: ContextKey<*>): ContextElement? =
            if (element.key == key) element else null

        /**
         * A single element minus its own key is the empty context; any other key leaves it
         * unchanged.
         */
        fun removeElement(element: ContextElement, key: ContextKey<*>): SuspendContext =
            if (element.key == key) EmptyContext.INSTANCE else element

        /**
         * Adding to the empty context returns the element itself. Otherwise the context is folded
         * with the element as the starting value through ContextFoldLambda(11).
         */
        fun plusContext(element: ContextElement, context: SuspendContext): SuspendContext {
            if (context === EmptyContext.INSTANCE) {
                return element
            }
            return context.fold(element, ContextFoldLambda(11)) as SuspendContext
        }

        // ═══════════════════════════════════════════════════════════════════
        // Cookie 管理
        // ═══════════════════════════════════════════════════════════════════

        @Synchronized
        fun setCookie(url: String?, cookie: String?) {
            // When NetworkConfig is off nothing happens. Setup is done lazily on first use, and if
            // AppContextHolder has no context yet the call silently does nothing.
            if (!NetworkConfig.enabled) {
                return
            } else {
                if (!cookieReady) {
                    val context: Context? = AppContextHolder.context
                    if (context != null) {
                        initCookieManager(context)
                    }
                }

                if (cookieReady && cookieEnabled) {
                    try {
                        // flush follows every set so the cookie is written out straight away.
                        cookieManager!!.setCookie(url, cookie)
                        cookieManager!!.flush()
                    } catch (t: Throwable) {
                        ALog.e("anet.CookieManager", "set cookie failed.", null as String?, t, "url", url)
                    }
                }
            }
        }

        /**
         * This shares the companion lock with setCookie and getCookie, which call it while holding
         * that lock; the lock is reentrant, so this does not block.
         */
        @Synchronized
        fun initCookieManager(context: Context) {
            if (!NetworkConfig.enabled) {
                return
            } else {
                if (!cookieReady) {
                    try {
                        val startTime = System.currentTimeMillis()
                        cookieManager = CookieManager.getInstance()
                        cookieManager!!.setAcceptCookie(true)
                        prefs = PreferenceManager.getDefaultSharedPreferences(context)
                        ThreadPoolExecutorFactory.submitCookieMonitor(g0_2(2))
                        ALog.e("anet.CookieManager", "CookieManager setup.", null as String?, "cost", System.currentTimeMillis() - startTime)
                    } catch (t: Throwable) {
                        // A failed setup disables cookies for the rest of the process, because
                        // cookieReady is still set below.
                        cookieEnabled = false
                        ALog.e("anet.CookieManager", "Cookie Manager setup failed!!!", null as String?, t)
                    }

                    cookieReady = true
                }
            }
        }

        /**
         * Returns null when NetworkConfig is off, when setup has not happened for lack of a
         * context, or when setup failed.
         */
        @Synchronized
        fun getCookie(url: String?): String? {
            if (!NetworkConfig.enabled) {
                return null
            } else {
                if (!cookieReady) {
                    val context: Context? = AppContextHolder.context
                    if (context != null) {
                        initCookieManager(context)
                    }
                }

                if (cookieReady && cookieEnabled) {
                    var cookie: String? = null

                    try {
                        cookie = cookieManager!!.getCookie(url)
                    } catch (t: Throwable) {
                        ALog.e("anet.CookieManager", "get cookie failed. url=$url", null as String?, t)
                    }

                    // A PushRegisterTask with the url and cookie is submitted on every read, even
                    // when the cookie is null.
                    ThreadPoolExecutorFactory.submitCookieMonitor(PushRegisterTask(url, cookie, 0))
                    return cookie
                } else {
                    return null
                }
            }
        }

        /**
         * Header names match Set-Cookie or Set-Cookie2 in any case, and each value is stored with
         * its own setCookie call. A value list of another type throws, and the catch skips the
         * remaining headers.
         */
        fun storeResponseCookies(url: String?, headers: Map<*, *>?) {
            if (NetworkConfig.enabled && url != null && headers != null) {
                try {
                    for (entry in headers.entries) {
                        val key = entry.key as String?
                        if (key != null && (key.equals("Set-Cookie", ignoreCase = true) || key.equals("Set-Cookie2", ignoreCase = true))) {
                            for (value in entry.value as List<*>) {
                                val cookie = value as String?
                                setCookie(url, cookie)
                                ThreadPoolExecutorFactory.submitCookieMonitor(Callback(cookie, 0))
                            }
                        }
                    }
                } catch (e: Exception) {
                    ALog.e("anet.CookieManager", "set cookie failed", null as String?, e, "url", url)
                }
            }
        }

        // ═══════════════════════════════════════════════════════════════════
        // 阴影
        // ═══════════════════════════════════════════════════════════════════

        fun updateGroupShadow(group: ViewGroup) {
            // Backgrounds that are not a ShadowDrawable are left alone.
            val background = group.background
            if (background is ShadowDrawable) {
                updateShadowElevation(group, background)
            }
        }

        fun setShadowRadius(group: ViewGroup, radius: Float) {
            val background = group.background
            if (background is ShadowDrawable) {
                background.setElevation(radius)
            }
        }

        /**
         * 累加所有父 View 的 elevation 作为阴影的父级高度。
         */
        fun updateShadowElevation(view: View, shadow: ShadowDrawable) {
            // Only with the elevation overlay enabled, the elevations of all View ancestors are
            // summed, stopping at the first parent that is not a View. Parents at 2 and 4 give 6,
            // and the drawable refreshes only when that total changes.
            val configuration = shadow.state.elevationOverlay
            if (configuration != null && configuration.enabled) {
                var ancestor: ViewParent? = view.parent
                var accumulatedElevation = 0.0F
                while (ancestor is View) {
                    accumulatedElevation += (ancestor as View).elevation
                    ancestor = (ancestor as View).parent
                }
                val state = shadow.state
                if (state.parentElevation != accumulatedElevation) {
                    state.parentElevation = accumulatedElevation
                    shadow.refreshElevation()
                }
            }
        }

        /**
         * Scene 1 gets AvatarCallStrategy; scene 0 and every other value get AvatarCallCompanion.
         */
        fun createPlacementStrategy(scene: Int): PushMessageUtil {
            return when (scene) {
                0 -> AvatarCallCompanion()
                1 -> AvatarCallStrategy()
                else -> AvatarCallCompanion()
            }
        }

        // ═══════════════════════════════════════════════════════════════════
        // 工具方法
        // ═══════════════════════════════════════════════════════════════════

        fun formatErrorState(info: ActivityManager.ProcessErrorStateInfo): String {
            // When f_2.j is false only a fixed placeholder block is returned, without any of the
            // process details.
            return if (!f_2.j) {
                "|------------- processErrorStateInfo--------------|\ndisable anr info\n\"-----------------------end----------------------------\""
            } else {
                var s = "|------------- processErrorStateInfo--------------|\n"
                s = s + "condition: " + info.condition + "\n"
                s = s + "processName: " + info.processName + "\n"
                s = s + "pid: " + info.pid + "\n"
                s = s + "uid: " + info.uid + "\n"
                s = s + "tag: " + info.tag + "\n"
                s = s + "shortMsg : " + info.shortMsg + "\n"
                s = s + "longMsg : " + info.longMsg + "\n"
                s + "-----------------------end----------------------------"
            }
        }

        /**
         * For example ("cashier", "main") gives {"action":{"type":"cashier","method":"main"}}.
         */
        @Throws(JSONException::class)
        fun buildActionJson(type: String, method: String): JSONObject {
            val root = JSONObject()
            val action = JSONObject()
            action.put("type", type as Any)
            action.put("method", method as Any)
            root.put("action", action as Any)
            return root
        }

        /**
         * 判断响应头 msp-gzip 是否为 true。
         */
        fun isGzipResponse(response: k1_2): Boolean {
            // All msp-gzip values are joined with commas before parsing, and parseBoolean is true
            // only for the text "true" in any case. So a missing header gives false, and two
            // values "true,true" also give false.
            val headers = response.b as Map<*, *>
            val gzipList = headers.get("msp-gzip") as List<*>?
            val value = if (gzipList == null) null else TextUtils.join(",", gzipList)
            return java.lang.Boolean.parseBoolean(value)
        }

        /**
         * 获取主线程堆栈 JSON，失败时返回 null。
         */
        fun getMainThreadStackJson(): JSONObject? {
            // On any failure d_2.d() is called and the result is null instead of a partial object.
            try {
                val stackTrace = Looper.getMainLooper().thread.stackTrace
                val json = JSONObject()
                json.put("thread_number", 1)
                json.put("mainStackFromTrace", StackTraceFormatter.format(stackTrace))
                return json
            } catch (t: Throwable) {
                d_2.d()
                return null
            }
        }

        /**
         * 添加被抑制的异常；低于 API 19 时通过反射调用。
         */
        fun addSuppressedCompat(throwable: Throwable, exception: Throwable) {
            // A throwable is never added to itself, since Throwable.addSuppressed rejects
            // self-suppression. When the SDK level is unknown the direct call is used.
            if (throwable !== exception) {
                val sdkVersion = PlatformVersion.sdkInt
                if (sdkVersion != null && sdkVersion < 19) {
                    ThrowableMethods.addSuppressed?.invoke(throwable, exception)
                } else {
                    throwable.addSuppressed(exception)
                }
            }
        }

        /**
         * 关闭资源；已有异常时把关闭异常附加为被抑制异常。
         */
        fun closeFinally(resource: Releasable?, cause: Throwable?) {
            // A null resource is a no-op. With a pending cause, a close failure is attached to
            // that cause and swallowed; without one, the close failure propagates to the caller.
            if (resource != null) {
                if (cause != null) {
                    try {
                        resource.close()
                    } catch (closeException: Throwable) {
                        addSuppressedCompat(cause, closeException)
                    }
                    return
                }
                resource.close()
            }
        }

        /**
         * The flag is true only when the reported version code is at least 50002000.
         */
        fun saveXmsfSupportFlag(context: Context) {
            val prefs = context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE)
            prefs.edit().putBoolean("is_xmsf_sup_decrypt", PushUtils3.getXmsfVersionCode(context) >= 50002000L).apply()
        }

        // ═══════════════════════════════════════════════════════════════════
        // 路径解析
        // ═══════════════════════════════════════════════════════════════════

        fun copyFloatArray(original: FloatArray, size: Int): FloatArray {
            // The result has exactly size elements: extra places are zero and surplus values are
            // cut off. For example [1,2,3] with size 2 gives [1,2], and with size 5 gives
            // [1,2,3,0,0].
            if (size < 0) {
                throw IllegalArgumentException()
            }
            val originalLength = original.size
            if (originalLength < 0) {
                throw ArrayIndexOutOfBoundsException()
            }
            val copy = FloatArray(size)
            System.arraycopy(original, 0, copy, 0, Math.min(size, originalLength))
            return copy
        }

        /**
         * 将 SVG 路径数据按命令字母切分为路径段。
         */
        fun parsePathSegments(pathData: String): Array<PathSegment?> {
            // processedIndex starts at 1 so the leading command letter belongs to the first
            // segment instead of ending it.
            val segments = ArrayList<PathSegment?>()
            var currentIndex = 0
            var processedIndex = 1
            while (processedIndex < pathData.length) {
                // 跳到下一个命令字母（指数符号 e/E 除外）
                while (processedIndex < pathData.length) {
                    val directionChar = pathData.get(processedIndex)
                    // A product of the two distances that is at most zero means the character lies
                    // in A..Z or a..z. e and E are excluded because they mark exponents inside
                    // numbers.
                    if (((directionChar - 'Z') * (directionChar - 'A') <= 0 ||
                            (directionChar - 'z') * (directionChar - 'a') <= 0) &&
                        directionChar != 'e' && directionChar != 'E')
                        break
                    processedIndex++
                }
                // Each segment runs from one command letter up to the next, trimmed of spaces and
                // control characters.
                val segmentText = pathData.substring(currentIndex, processedIndex).trim { it <= ' ' }
                if (!segmentText.isEmpty()) {
                    var floats: FloatArray
                    val dir = segmentText.get(0)
                    // z and Z close the path and take no numbers.
                    if (dir == 'z' || dir == 'Z') {
                        floats = FloatArray(0)
                    } else {
                        try {
                            // The segment length bounds the number count, and the array is trimmed
                            // to parsedCount afterwards.
                            floats = FloatArray(segmentText.length)
                            var parsedCount = 0
                            var startIndex = 1
                            val total = segmentText.length
                            // A number ends at a space or comma, at a '-' that is neither first
                            // nor after an exponent, or at a second '.'. In the last two cases
                            // that character starts the next number. For example "L1-2.5.5" gives
                            // 1, -2.5 and .5.
                            while (startIndex < total) {
                                var endIndex = startIndex
                                var sawMinus = false
                                var sawDecimal = false
                                var foundSeparator = false
                                var isExponent = false
                                while (endIndex < segmentText.length) {
                                    val ch = segmentText.get(endIndex)
                                    if (ch == ' ') {
                                        isExponent = false
                                        foundSeparator = true
                                    } else if (ch == 'E' || ch == 'e') {
                                        isExponent = true
                                    } else {
                                        when (ch) {
                                            ',' -> {
                                                isExponent = false
                                                foundSeparator = true
                                            }
                                            '-' -> {
                                                // 非指数后的负号开始下一个数
                                                if (endIndex != startIndex && !isExponent) {
                                                    sawMinus = true
                                                    foundSeparator = true
                                                }
                                                isExponent = false
                                            }
                                            '.' -> {
                                                // 第二个小数点开始下一个数
                                                if (!sawDecimal) {
                                                    sawDecimal = true
                                                } else {
                                                    sawMinus = true
                                                    foundSeparator = true
                                                }
                                                isExponent = false
                                            }
                                            else -> isExponent = false
                                        }
                                    }
                                    if (foundSeparator) break
                                    endIndex++
                                }
                                // An empty token, as between a comma and a following space, adds
                                // nothing.
                                if (startIndex < endIndex) {
                                    floats.set(parsedCount, segmentText.substring(startIndex, endIndex).toFloat())
                                    parsedCount++
                                }
                                // When the separator begins the next number, scanning resumes on
                                // it instead of skipping one character.
                                if (sawMinus) {
                                    startIndex = endIndex
                                } else {
                                    startIndex = endIndex + 1
                                }
                            }
                            floats = copyFloatArray(floats, parsedCount)
                        } catch (e: NumberFormatException) {
                            // A bad number is rethrown as a RuntimeException whose message
                            // contains the segment text.
                            throw RuntimeException(
                                a_2.o(
                                    "error in parsing \"",
                                    segmentText,
                                    "\""
                                ), e
                            )
                        }
                    }

                    segments.add(PathSegment(segmentText.get(0), floats))
                }
                // The next segment starts at the command letter just found.
                currentIndex = processedIndex
                processedIndex++
            }
            // A path ending in a lone command letter is caught here. "M1 2Z" leaves current at Z
            // and processed one past it, so a Z segment with no numbers is added. When no letter
            // was found, current already equals the length and nothing is added.
            if (processedIndex - currentIndex == 1 && currentIndex < pathData.length) {
                segments.add(PathSegment(pathData.get(currentIndex), FloatArray(0)))
            }
            return segments.toTypedArray<PathSegment?>()
        }

        /**
         * Only errors from PathSegment.toPath get the full path data in their message. Parse
         * errors from parsePathSegments are thrown before the try.
         */
        fun parseToPath(pathData: String): Path {
            val result = Path()
            val sourceArray = parsePathSegments(pathData)
            try {
                PathSegment.toPath(sourceArray, result)
                return result
            } catch (e: RuntimeException) {
                throw RuntimeException("Error in parsing " + pathData, e)
            }
        }

        /**
         * Each element is passed to the PathSegment copy constructor, so the new array holds new
         * segment objects.
         */
        fun copyPathSegments(array: Array<out PathSegment>): Array<PathSegment?> {
            return Array(array.size) { i ->
                val source = array.get(i)
                PathSegment(source)
            }
        }

    }
}
