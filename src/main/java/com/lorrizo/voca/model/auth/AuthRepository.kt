/*
 * Wraps the account endpoints (SMS code, sign-in, bind, rebind, phone check, user info, delete)
 * and writes the resulting session into DbStore and the in-memory AppGraph auth. Network calls go
 * through call, which runs them on the IO dispatcher and turns any thrown error, including those
 * raised by ensureOk or a null data field, into a failed Result. A successful sign-in or revived
 * bind is expected to reach applyLoginSession, which stores uid/token before the rest of the login
 * setup. clearSession undoes the stored credentials, while word_owner_uid survives so the next
 * login can tell whether the word data belongs to someone else.
 */
package com.lorrizo.voca.model.auth

import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.api.ApiService
import com.lorrizo.helper.utils.AppTokenProvider
import com.lorrizo.request.data.AccountErrCode
import com.lorrizo.request.data.AccountType
import com.lorrizo.request.data.BaseResponse
import com.lorrizo.request.data.BindChangeRequest
import com.lorrizo.request.data.BindData
import com.lorrizo.request.data.BindRequest
import com.lorrizo.request.data.LevelUpdateRequest
import com.lorrizo.request.data.PhoneCheckRequest
import com.lorrizo.request.data.Setting
import com.lorrizo.request.data.SigninData
import com.lorrizo.request.data.SigninRequest
import com.lorrizo.request.data.SmsCodeRequest
import com.lorrizo.request.data.UserInfoData
import com.lorrizo.voca.VocaApp
import com.lorrizo.voca.model.event.AppEvents
import com.lorrizo.voca.model.manager.BuglyManager
import com.lorrizo.voca.model.manager.ReportManager
import com.lorrizo.voca.model.manager.UmengAnalytics
import com.lorrizo.voca.model.manager.WordItemStoreManager
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.quota.QuotaRepository
import com.lorrizo.voca.model.vo.LearningLevel
import push.UmengPushInitializer
import payment.util.PaymentHelper
import com.umeng.message.PushAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 认证仓库：短信验证码、登录、绑定账号、修改绑定、检查手机号占用、
 * 登录会话落地。
 *
 * 职责边界：
 *  - 这里**只**负责与后端的账号生命周期交互 + 写入本地持久化（uid/token/账号元数据）。
 *  - **不**做 UI 跳转等属于调用方的事。
 */
class AuthRepository(
    private val api: ApiService = AppGraph.api,
) {

    // region 验证码 / 登录

    suspend fun sendSmsCode(phone: String): Result<Unit> = call("sendSmsCode") {
        // ensureOk throws when result is not 0, so a rejected send becomes a failed Result rather
        // than a successful Unit.
        ensureOk(api.sendSmsCode(SmsCodeRequest(phone = phone)))
    }

    /** Signs in with an SMS code: null unless the server accepts it (err_code 200). */
    suspend fun loginByCode(phone: String, code: String): SigninData? = signin(
        SigninRequest(type = AccountType.PHONE, phone = phone, code = code, deviceId = deviceId())
    ).getOrNull()?.takeIf { it.errCode == AccountErrCode.OK }

    /** Binds the phone to this account with an SMS code: null unless the server accepts it. */
    suspend fun bindPhone(phone: String, code: String): BindData? = bindAccount(
        BindRequest(type = AccountType.PHONE, phone = phone, code = code, deviceId = deviceId())
    ).getOrNull()?.takeIf { it.errCode == AccountErrCode.OK }

    /**
     * Every phone sign-in and bind request carries this value as deviceId.
     */
    private fun deviceId(): String = AppTokenProvider.getDeviceId(VocaApp.instance)

    suspend fun signin(req: SigninRequest): Result<SigninData> = call("signin") {
        // Only a null data field is treated as failure here; a non-OK errCode still returns
        // success, so callers such as loginByCode must check errCode themselves.
        val d = api.signin(req).data ?: error("signin empty data")
        d
    }

    // 绑定账号：errCode=200 时记录登录元数据；响应未带 token 时上报注册埋点
    suspend fun bindAccount(req: BindRequest): Result<BindData> = call("bindAccount") {
        val d = api.bindAccount(req).data ?: error("user/bind empty data")
        if (d.errCode == 200) {
            // The two uids are read only for the log line below; neither one changes what is
            // stored.
            val localUid = DbStore.getString("uid") ?: ""
            val respUid = d.uid ?: ""
            val hasTokenInResp = !d.token.isNullOrEmpty()
            Logger.i(TAG, "bindAccount ok: respUid=${respUid.ifBlank { "<none>" }} " +
                "localUid=${localUid.ifBlank { "<none>" }} hasToken=$hasTokenInResp " +
                "nicknameBlank=${d.nickname.isNullOrBlank()}")
            // Login metadata is written for every errCode 200, whether or not the response carries
            // a token.
            markRegistered(type = req.type, phone = req.phone, nickname = d.nickname)
            // A successful bind without a token is counted as a registration event.
            if (d.token.isNullOrEmpty()) {
                UmengAnalytics.trackUserRegister(req.type)
            }
            // Both branches return the data as a successful Result, so a non-200 errCode reaches
            // the caller as success; bindPhone filters on errCode.
            d
        } else d
    }

    /** 修改绑定，后端返回非 0 即失败 */
    suspend fun changeBind(req: BindChangeRequest): Result<Unit> = call("changeBind") {
        ensureOk(api.changeBind(req))
    }

    // endregion

    // region 会话 / 个人

    suspend fun fetchUserInfo(): Result<UserInfoData> = call("getUserInfo") {
        val d = api.getUserInfo().data ?: error("user/info empty data")
        d
    }

    /** 检查手机号是否已注册；无数据时视为未注册 */
    suspend fun checkPhoneExist(phone: String): Result<Boolean> = call("checkPhone") {
        // A null data field gives false, but a thrown request error gives a failed Result.
        api.checkPhone(PhoneCheckRequest(phone = phone)).data?.isExist == true
    }

    /**
     * Failures collapse to false here, so a network error looks the same as an unregistered
     * number.
     */
    suspend fun isPhoneRegistered(phone: String): Boolean = checkPhoneExist(phone).getOrDefault(false)

    /** 删除账号 —— 接口成功后清本地会话 */
    suspend fun deleteAccount(): Result<Unit> = call("deleteAccount") {
        ensureOk(api.deleteAccount())
        // Runs only if ensureOk did not throw, so a rejected deletion keeps the local session.
        clearSession()
    }

    /**
     * 清本地会话：解绑推送别名、清内存鉴权、同步上报账号，
     * 删除本地凭证与账号元数据并标记为未登录。
     */
    suspend fun clearSession(): Unit = withContext(Dispatchers.IO) {
        // The old uid must be read before it is removed below, because the push alias is keyed by
        // it.
        val oldUid = DbStore.getString("uid") ?: ""
        if (oldUid.isNotBlank()) {
            val app = VocaApp.instance
            // The alias is removed only when push has been initialized; the result is only logged.
            if (oldUid.isNotBlank() && UmengPushInitializer.initialized) {
                PushAgent.getInstance(app).deleteAlias(oldUid, "voca_uid") { success, message ->
                    Logger.i(TAG, "deleteAlias uid=$oldUid success=$success msg=$message")
                }
            }
        }
        // Unlike the network methods, this is not wrapped in call, so an exception here propagates
        // to the caller.
        AppGraph.clearAuth()
        ReportManager.getInstance().syncAccount()
        DbStore.remove("uid")
        DbStore.remove("token")
        DbStore.remove("login_phone")
        DbStore.remove("login_nickname")
        // word_owner_uid is kept on purpose: if user A logs out and B logs in, applyLoginSession
        // sees owner A and clears the words, while A logging back in keeps them.
        DbStore.remove("login_type")
        DbStore.putBoolean("is_logged_in", false)
    }

    // endregion

    // region 内部工具

    /** 在 IO 线程持久化账号元数据 */
    private suspend fun markRegistered(type: Int, phone: String?, nickname: String?) {
        withContext(Dispatchers.IO) {
            // persistLoginMeta does not switch threads itself, so this wrapper moves it onto IO;
            // applyLoginSession is already on IO and calls it directly.
            persistLoginMeta(type, phone, nickname)
        }
    }

    /**
     * 登录成功后持久化账号元数据（登录标记、登录方式、手机号、昵称）。
     */
    private suspend fun persistLoginMeta(type: Int, phone: String?, nickname: String?) {
        DbStore.putBoolean("is_logged_in", true)
        // 清除游客标记：登录成功说明用户已注册，不再是游客
        DbStore.putBoolean("is_guest", false)
        // 完整注册成功：清除待定 flag
        DbStore.putBoolean("register_pending", false)
        DbStore.putString("login_type", type.toString())
        // A null phone leaves any previously stored login_phone in place rather than removing it.
        phone?.let { DbStore.putString("login_phone", it) }
        // A null or blank nickname likewise keeps the old login_nickname.
        nickname?.takeIf { it.isNotBlank() }?.let { DbStore.putString("login_nickname", it) }
        // 微信账号：昵称只取后端返回值，缺失时不写空占位
        if (nickname.isNullOrBlank() && type == 2) {
            Logger.w(TAG, "persistLoginMeta: wechat account has no nickname from server")
        }
    }

    /**
     * 登录后把用户的 reason/improve/frequency/topic/level/目标语言写到本地 user_answers。
     */
    private suspend fun refreshLocalAnswers(d: SigninData) {
        // A missing targetLang is stored as "en", and the level passes through
        // LearningLevel.normalizeLegacy before saving.
        DbStore.putString("user_answers", GsonUtil.toJson(
            Setting(
                power = d.reason,
                goals = d.improve,
                studyTime = d.frequency,
                interestedTopics = d.topic,
                level = LearningLevel.normalizeLegacy(d.level),
                targetLang = d.targetLang ?: "en",
            )
        ))
    }

    /**
     * 登录会话落地：持久化 uid/token、刷新内存鉴权与额度缓存、换号时清旧用户单词数据、
     * 同步目标语言与问卷答案、写账号元数据并初始化埋点/推送。返回是否成功。
     */
    suspend fun applyLoginSession(d: SigninData): Boolean = withContext(Dispatchers.IO) {
        val uid = d.uid.orEmpty()
        val token = d.token.orEmpty()
        // The check runs before any write, so a response missing uid or token leaves the stored
        // session unchanged and returns false.
        if (uid.isBlank() || token.isBlank()) {
            Logger.e(TAG, "applyLoginSession aborted: uid=${uid.ifBlank { "<empty>" }} tokenLen=${token.length}")
            return@withContext false
        }

        val prevUid = DbStore.getString("uid").orEmpty()
        val prevUidLoggable = prevUid.ifBlank { "<none>" }
        // This flag is only logged; a first login with no stored uid gives false.
        val uidChanged = prevUid.isNotBlank() && prevUid != uid
        Logger.i(TAG, "applyLoginSession: uid=$uid prevUid=$prevUidLoggable uidChanged=$uidChanged " +
            "tokenLen=${token.length} type=${d.type} nicknameBlank=${d.nickname.isNullOrBlank()}")

        // uid and token are stored before AppGraph.setAuth and before the later API call to
        // updateLevel.
        DbStore.putString("uid", uid)
        DbStore.putString("token", token)
        // 同步内存中的鉴权信息
        AppGraph.setAuth(uid, token)

        // 失效额度缓存
        QuotaRepository(VocaApp.instance).invalidateCache()

        // 单词数据归属其他 uid 时清空并通知
        val prevOwner = DbStore.getString("word_owner_uid")
        // A blank owner means no word data has been claimed yet, so nothing is cleared; the new
        // uid then takes ownership.
        if (!prevOwner.isNullOrBlank() && prevOwner != uid) {
            WordItemStoreManager.clearAll()
            AppEvents.post(AppEvents.Event.WordDataCleared)
        }
        DbStore.putString("word_owner_uid", uid)

        // 同步目标语言
        d.targetLang?.let { AppGraph.setTargetLang(it) }

        // 把登录响应里的问卷答案写回本地；level 为旧版 C2 时改回 C1，失败只记录日志
        refreshLocalAnswers(d)
        if (LearningLevel.isLegacyC2(d.level)) {
            // Only a thrown exception is logged; the response is not checked, and the session
            // still succeeds either way.
            runCatching { api.updateLevel(LevelUpdateRequest(level = LearningLevel.C1.key)) }
                .onFailure { Logger.e(TAG, "fix legacy C2->C1 failed: ${it.message}") }
        }

        // A null type is stored as 1.
        persistLoginMeta(type = d.type ?: 1, phone = d.phone, nickname = d.nickname)
        DbStore.putBoolean("privacy_agreed", true)

        // 在主线程初始化 Bugly / 上报 / 推送
        withContext(Dispatchers.Main) {
            // These three initializers run on the Main dispatcher; execution returns to IO for the
            // uid binding that follows.
            BuglyManager.init(VocaApp.instance)
            ReportManager.getInstance().init(VocaApp.instance)
            UmengPushInitializer.init(VocaApp.instance)
        }
        BuglyManager.setUserId(uid)
        ReportManager.getInstance().syncAccount()
        // 绑定推送别名
        UmengPushInitializer.bindAlias(VocaApp.instance, uid)
        // With no push device token, nothing is submitted to PaymentHelper.
        UmengPushInitializer.deviceToken?.let { PaymentHelper.submitUserEvent(it) }

        // true is returned even if the legacy level update failed.
        return@withContext true
    }

    /**
     * 把 [BindData] 转成 [SigninData] 后走 [applyLoginSession] 落地会话。
     */
    suspend fun applyRevivedSession(d: BindData): Boolean = applyLoginSession(
        SigninData(
            token = d.token,
            uid = d.uid,
            nickname = d.nickname,
            type = d.type,
            phone = d.phone,
            wxOpenid = d.wxOpenid,
            appleId = d.appleId,
            targetLang = d.targetLang,
            reason = d.reason,
            improve = d.improve,
            frequency = d.frequency,
            topic = d.topic,
            level = d.level,
            errCode = d.errCode,
        )
    )

    // 在 IO 线程执行请求，失败时记录日志并以 Result 返回
    private suspend fun <T> call(tag: String, block: suspend () -> T): Result<T> = withContext(Dispatchers.IO) {
        // Any exception from block is logged with the method tag and its message, then returned as
        // Result.failure.
        runCatching { block() }
            .onFailure { Logger.e(TAG, "$tag failed: ${it.message}") }
    }

    private fun ensureOk(resp: BaseResponse<*>) {
        // check throws IllegalStateException; for example, result=3 fails with "result=3 rmsg=…",
        // and call turns that into a failed Result.
        check(resp.result == 0) { "result=${resp.result} rmsg=${resp.rmsg}" }
    }

    companion object {
        private const val TAG = "AuthRepository"
    }

    // endregion
}
