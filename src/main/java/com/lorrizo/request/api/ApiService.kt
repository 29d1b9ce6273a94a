/*
 * Declares the backend's HTTP endpoints as a Retrofit service. Retrofit builds the implementation
 * at runtime, and each suspend method issues one request whose relative path is resolved against
 * the base URL of the Retrofit instance that created it. Objects passed as @Body are serialized by
 * that instance's converter, and every method declares its reply as BaseResponse wrapping the
 * endpoint's payload type. The interface holds no state, so any order between calls is up to the
 * callers. Most calls are POST with a body; GET calls carry none, and the pronunciation and
 * speech-recognition calls upload audio as multipart form data.
 */
package com.lorrizo.request.api

import com.lorrizo.request.data.ActiveListData
import com.lorrizo.request.data.ActiveListRequest
import com.lorrizo.request.data.ActiveLogEditRequest
import com.lorrizo.request.data.AdminResetRequest
import com.lorrizo.request.data.AdminResetResult
import com.lorrizo.request.data.AdminWxSubForceDueRequest
import com.lorrizo.request.data.AdminWxSubForceDueResult
import com.lorrizo.request.data.AdminWxSubSimulateDeductFailRequest
import com.lorrizo.request.data.AdminWxSubSimulateDeductFailResult
import com.lorrizo.request.data.AoqRealtimeData
import com.lorrizo.request.data.AppReviewStatusData
import com.lorrizo.request.data.AppReviewStatusRequest
import com.lorrizo.request.data.AttributionAckView
import com.lorrizo.request.data.AttributionPendingView
import com.lorrizo.request.data.AttributionRequest
import com.lorrizo.request.data.AvatarSessionFinishData
import com.lorrizo.request.data.AvatarSessionFinishRequest
import com.lorrizo.request.data.AvatarStyleResponse
import com.lorrizo.request.data.AvatarStyleUpdateRequest
import com.lorrizo.request.data.AvatarTaskItem
import com.lorrizo.request.data.BaseResponse
import com.lorrizo.request.data.BindChangeRequest
import com.lorrizo.request.data.BindData
import com.lorrizo.request.data.BindRequest
import com.lorrizo.request.data.ChangeLangRequest
import com.lorrizo.request.data.ChatCustomCreateRequest
import com.lorrizo.request.data.ChatCustomCreateResult
import com.lorrizo.request.data.ChatCustomInfo
import com.lorrizo.request.data.ChatCustomItem
import com.lorrizo.request.data.ChatTimeUpdateData
import com.lorrizo.request.data.ChatTimeUpdateRequest
import com.lorrizo.request.data.ChatTopicCategory
import com.lorrizo.request.data.ChatTopicInfo
import com.lorrizo.request.data.ChatTopicInfoRequest
import com.lorrizo.request.data.ChatTopicListRequest
import com.lorrizo.request.data.ChatTopicModule
import com.lorrizo.request.data.CollectBatchDeleteRequest
import com.lorrizo.request.data.CollectCheckData
import com.lorrizo.request.data.CollectDeleteRequest
import com.lorrizo.request.data.ConversationSettingData
import com.lorrizo.request.data.ConversationSettingUpdateRequest
import com.lorrizo.request.data.CorrectionResult
import com.lorrizo.request.data.CustomCourseGenerateData
import com.lorrizo.request.data.CustomScenarioGenerateData
import com.lorrizo.request.data.EmptyBody
import com.lorrizo.request.data.GrammarCheckV2
import com.lorrizo.request.data.GuestLoginRequest
import com.lorrizo.request.data.HintCourseBody
import com.lorrizo.request.data.HintData
import com.lorrizo.request.data.HintSimulationBody
import com.lorrizo.request.data.LevelUpdateRequest
import com.lorrizo.request.data.LoginData
import com.lorrizo.request.data.ModerationData
import com.lorrizo.request.data.ModerationRequest
import com.lorrizo.request.data.ParticipleBody
import com.lorrizo.request.data.ParticipleData
import com.lorrizo.request.data.PhoneCheckData
import com.lorrizo.request.data.PhoneCheckRequest
import com.lorrizo.request.data.PhraseCollectAddRequest
import com.lorrizo.request.data.PhraseCollectBatchAddRequest
import com.lorrizo.request.data.PhraseCollectCheckRequest
import com.lorrizo.request.data.PhraseCollectListData
import com.lorrizo.request.data.PhraseCollectListRequest
import com.lorrizo.request.data.PhraseItem
import com.lorrizo.request.data.PhraseItemV2
import com.lorrizo.request.data.PhraseListRequest
import com.lorrizo.request.data.PreviewBody
import com.lorrizo.request.data.PreviewRep
import com.lorrizo.request.data.ProgressInfoData
import com.lorrizo.request.data.PronunciationAnalysisData
import com.lorrizo.request.data.PronunciationAnalyzeData
import com.lorrizo.request.data.PronunciationAnalyzeRequest
import com.lorrizo.request.data.PronunciationDebugQuotaRequest
import com.lorrizo.request.data.PronunciationEvaluateData
import com.lorrizo.request.data.PronunciationQuotaData
import com.lorrizo.request.data.PronunciationQuotaRequest
import com.lorrizo.request.data.PronunciationResultData
import com.lorrizo.request.data.PronunciationResultRequest
import com.lorrizo.request.data.QuotaCheckRequest
import com.lorrizo.request.data.QuotaReportRequest
import com.lorrizo.request.data.QuotaView
import com.lorrizo.request.data.RegisterDeviceTokenRequest
import com.lorrizo.request.data.RtcConversationUpdateRequest
import com.lorrizo.request.data.SigninData
import com.lorrizo.request.data.SigninRequest
import com.lorrizo.request.data.SmsCodeRequest
import com.lorrizo.request.data.StreakInfoData
import com.lorrizo.request.data.StreakInfoRequest
import com.lorrizo.request.data.SubscriptionStatusRequest
import com.lorrizo.request.data.SubscriptionStatusView
import com.lorrizo.request.data.SummaryData
import com.lorrizo.request.data.SummaryRequest
import com.lorrizo.request.data.TACategory
import com.lorrizo.request.data.TAList
import com.lorrizo.request.data.TARequest
import com.lorrizo.request.data.TAUnit
import com.lorrizo.request.data.TAUnitListRequest
import com.lorrizo.request.data.TaskCheckData
import com.lorrizo.request.data.TaskCheckRequest
import com.lorrizo.request.data.TodayStreakData
import com.lorrizo.request.data.TopicChatData
import com.lorrizo.request.data.TopicChatRequest
import com.lorrizo.request.data.TopicHintData
import com.lorrizo.request.data.TopicHintRequest
import com.lorrizo.request.data.TranslateSentenceBody
import com.lorrizo.request.data.TranslateSentenceData
import com.lorrizo.request.data.TranslateWordBody
import com.lorrizo.request.data.TranslateWordData
import com.lorrizo.request.data.TranslateWordV2Body
import com.lorrizo.request.data.TranslateWordV2Data
import com.lorrizo.request.data.UserInfoData
import com.lorrizo.request.data.V2TtsBody
import com.lorrizo.request.data.V2TtsData
import com.lorrizo.request.data.VersionCheckData
import com.lorrizo.request.data.VoiceItem
import com.lorrizo.request.data.VoiceListRequest
import com.lorrizo.request.data.VolceAsrData
import com.lorrizo.request.data.VolceBotData
import com.lorrizo.request.data.VolceCreateBotRequest
import com.lorrizo.request.data.VolceStopBotRequest
import com.lorrizo.request.data.VolceTokenData
import com.lorrizo.request.data.VolceUpdateBotRequest
import com.lorrizo.request.data.WordCollectAddRequest
import com.lorrizo.request.data.WordCollectBatchAddRequest
import com.lorrizo.request.data.WordCollectCheckRequest
import com.lorrizo.request.data.WordCollectListData
import com.lorrizo.request.data.WordCollectListRequest
import com.lorrizo.request.data.WxPayCancelAck
import com.lorrizo.request.data.WxPayCancelRequest
import com.lorrizo.request.data.WxPayOnceRequest
import com.lorrizo.request.data.WxPayOnceResult
import com.lorrizo.request.data.WxPayOrderView
import com.lorrizo.request.data.WxPayPreEntrustRequest
import com.lorrizo.request.data.WxPayPreEntrustResult
import com.lorrizo.request.data.WxPayPriceListView
import com.lorrizo.request.data.WxPayPricesRequest
import com.lorrizo.request.data.WxPayQueryOrderRequest
import com.lorrizo.request.data.WxPayV3CloseRequest
import com.lorrizo.request.data.WxPayV3OrderView
import com.lorrizo.request.data.WxPayV3QueryRequest

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Retrofit 2 接口定义。
 * 所有接口均以 POST 为主。
 */
interface ApiService {

    /**
     * Being suspend, this and every other method here must run inside a coroutine. With Retrofit's
     * suspend support, a non-2xx HTTP status is thrown as HttpException and a transport failure as
     * an IOException rather than returned. A returned BaseResponse therefore only means the HTTP
     * exchange succeeded, and any application-level error must still be read from the envelope.
     */
    @POST("signin")
    suspend fun signin(@Body req: SigninRequest): BaseResponse<SigninData>


    /**
     * VolceCreateBotRequest is also the body type of createAoqRealtime further down, so changing
     * its fields changes what both endpoints receive.
     */
    @POST("volce/create/bot/v2")
    suspend fun createVolceBot(@Body req: VolceCreateBotRequest): BaseResponse<VolceBotData>

    /**
     * Update returns the same VolceBotData as create and stop, so one result handler can serve all
     * three bot calls.
     */
    @POST("volce/update/bot/v2")
    suspend fun updateVolceBot(@Body req: VolceUpdateBotRequest): BaseResponse<VolceBotData>

    /**
     * TopicHintData is a different type from the HintData returned by hintCourse and
     * hintSimulation, so the two hint families cannot share parsing code.
     */
    @POST("topic/hint")
    suspend fun getTopicHint(@Body req: TopicHintRequest): BaseResponse<TopicHintData>

    /**
     * ChatCustomCreateResult differs from the ChatCustomInfo and ChatCustomItem types returned by
     * the custom info and list calls, so each step of the custom-topic flow has its own model.
     */
    @POST("topic/custom/create")
    suspend fun createChatCustom(@Body req: ChatCustomCreateRequest): BaseResponse<ChatCustomCreateResult>

    /**
     * Takes the same ChatTopicInfoRequest as getChatTopicInfo but posts to the custom path and
     * decodes into ChatCustomInfo, so one request type serves both built-in and custom topic
     * lookups.
     */
    @POST("topic/custom/info")
    suspend fun getChatCustomInfo(@Body req: ChatTopicInfoRequest): BaseResponse<ChatCustomInfo>

    @POST("topic/custom/list")
    suspend fun getChatCustomList(@Body body: EmptyBody = EmptyBody()): BaseResponse<List<ChatCustomItem>>

    /**
     * The payload is typed as Any, so nothing beyond the BaseResponse envelope is decoded into a
     * usable type. The stored setting can be read back with getConversationSetting, a GET on the
     * parent path.
     */
    @POST("user/conversation/setting/update")
    suspend fun updateConversationSetting(@Body req: ConversationSettingUpdateRequest): BaseResponse<Any>

    /**
     * Unlike updateConversationSetting, updateRtcConversation and updateLevel, which decode into
     * Any, this update returns a typed ChatTimeUpdateData payload.
     */
    @POST("chat/time/update")
    suspend fun updateChatTime(@Body req: ChatTimeUpdateRequest): BaseResponse<ChatTimeUpdateData>

    /**
     * A GET with no parameters, so nothing identifying the user is passed by this method itself.
     * Whatever the server needs must come from what the underlying client adds to every request.
     */
    @GET("user/conversation/setting")
    suspend fun getConversationSetting(): BaseResponse<ConversationSettingData>

    /**
     * Shares TopicChatRequest and TopicChatData with topicChat, and only the path differs. The
     * caller picks the endpoint by whether the topic is custom, and a change to the request type
     * reaches both.
     */
    @POST("topic/custom/chat")
    suspend fun topicCustomChat(@Body req: TopicChatRequest): BaseResponse<TopicChatData>

    /**
     * Chat endpoint for built-in topics. topicCustomChat is the custom-topic counterpart and takes
     * the same request type.
     */
    @POST("topic/chat")
    suspend fun topicChat(@Body req: TopicChatRequest): BaseResponse<TopicChatData>

    /**
     * Sits in the same volce v2 path group as the bot calls. Its Any payload means only the
     * envelope carries usable information.
     */
    @POST("volce/update/conversation/v2")
    suspend fun updateRtcConversation(@Body req: RtcConversationUpdateRequest): BaseResponse<Any>

    /**
     * Stop also decodes into VolceBotData, matching create and update.
     */
    @POST("volce/stop/bot/v2")
    suspend fun stopVolceBot(@Body req: VolceStopBotRequest): BaseResponse<VolceBotData>

    /**
     * Declared as GET with no parameters, unlike the POST bot calls beside it, so the token
     * request depends only on what the client attaches to every call.
     */
    @GET("volce/create/token/v2")
    suspend fun createVolceToken(): BaseResponse<VolceTokenData>

    /**
     * Both attribution calls take the same AttributionRequest but decode different views: pending
     * yields AttributionPendingView, while ack yields AttributionAckView.
     */
    @POST("attribution/pending")
    suspend fun attributionPending(@Body req: AttributionRequest): BaseResponse<AttributionPendingView>

    /**
     * Posts the same request type as attributionPending to the ack path. The two calls differ only
     * in path and result view.
     */
    @POST("attribution/ack")
    suspend fun attributionAck(@Body req: AttributionRequest): BaseResponse<AttributionAckView>


    /* ── 连续打卡 ── */

    @POST("progress/streak_info")
    suspend fun getStreakInfo(@Body req: StreakInfoRequest = StreakInfoRequest()): BaseResponse<StreakInfoData>

    /**
     * Today's streak comes from a parameterless GET. The broader getStreakInfo above is a POST
     * whose body defaults to a fresh StreakInfoRequest, so callers may omit that argument.
     */
    @GET("progress/get_today_streak")
    suspend fun getTodayStreak(): BaseResponse<TodayStreakData>

    /**
     * Callers may omit the body; Kotlin's generated default then supplies a new ActiveListRequest
     * built with its own property defaults, which is serialized and sent like an explicit one.
     */
    @POST("progress/active_list")
    suspend fun getActiveList(@Body req: ActiveListRequest = ActiveListRequest()): BaseResponse<ActiveListData>

    /**
     * Another parameterless GET in the progress group. It returns ProgressInfoData, a type
     * separate from the streak and active-list payloads.
     */
    @GET("progress/info")
    suspend fun getProgressInfo(): BaseResponse<ProgressInfoData>

    /* ── 打卡日志（补打卡）── */

    @POST("progress/active/log/edit")
    suspend fun activeLogEdit(@Body req: ActiveLogEditRequest): BaseResponse<Any>

    /** 获取头像任务列表 */
    @GET("avatar/task")
    suspend fun getAvatarTask(): BaseResponse<List<AvatarTaskItem>>

    /** 完成头像会话 */
    @POST("avatar/session/finish")
    suspend fun avatarSessionFinish(@Body req: AvatarSessionFinishRequest): BaseResponse<AvatarSessionFinishData>

    /** 获取虚拟人风格 */
    @GET("avatar/style")
    suspend fun getAvatarStyle(): BaseResponse<AvatarStyleResponse>

    /** 更新虚拟人风格 */
    @POST("avatar/style/update")
    suspend fun updateAvatarStyle(@Body req: AvatarStyleUpdateRequest): BaseResponse<Any>

    /* ── 订阅 ── */
    @POST("subscription/status")
    suspend fun getSubscriptionStatus(@Body req: SubscriptionStatusRequest): BaseResponse<SubscriptionStatusView>

    /** 管理接口：重置当前用户试用配额 */
    @POST("admin/trial/reset")
    suspend fun adminResetTrial(
        @Header("X-Admin-Token") token: String,
        @Body req: AdminResetRequest,
    ): BaseResponse<AdminResetResult>

    /** 管理接口：重置当前用户会员订阅状态 */
    @POST("admin/subscription/reset")
    suspend fun adminResetSubscription(
        @Header("X-Admin-Token") token: String,
        @Body req: AdminResetRequest,
    ): BaseResponse<AdminResetResult>

    /** 管理接口：将微信订阅推进到期 */
    @POST("admin/wxsub/force_due")
    suspend fun adminWxSubForceDue(
        @Header("X-Admin-Token") token: String,
        @Body req: AdminWxSubForceDueRequest,
    ): BaseResponse<AdminWxSubForceDueResult>

    /** 管理接口：模拟微信订阅扣费失败 */
    @POST("admin/wxsub/simulate_deduct_fail")
    suspend fun adminWxSubSimulateDeductFail(
        @Header("X-Admin-Token") token: String,
        @Body req: AdminWxSubSimulateDeductFailRequest,
    ): BaseResponse<AdminWxSubSimulateDeductFailResult>

    // ── 微信支付 ──
    @POST("wechatpay/prices")
    suspend fun wxPayPrices(@Body req: WxPayPricesRequest): BaseResponse<WxPayPriceListView>
    /**
     * Queries an order and returns WxPayOrderView. The v3 query below uses WxPayV3QueryRequest and
     * WxPayV3OrderView, so the two query families share no types.
     */
    @POST("wechatpay/query")
    suspend fun wxPayQuery(@Body req: WxPayQueryOrderRequest): BaseResponse<WxPayOrderView>
    /**
     * Returns WxPayCancelAck, the same acknowledgement type that wxPayV3Close returns.
     */
    @POST("wechatpay/cancel")
    suspend fun wxPayCancel(@Body req: WxPayCancelRequest): BaseResponse<WxPayCancelAck>

    // ── 微信支付：v3 单次支付/预签约 ──
    @POST("wechatpay/v3/pay-once")
    suspend fun wxPayOnce(@Body req: WxPayOnceRequest): BaseResponse<WxPayOnceResult>
    /**
     * Grouped with the v3 calls, but its path has no v3 segment. It returns WxPayPreEntrustResult.
     */
    @POST("wechatpay/preentrust")
    suspend fun wxPayPreEntrust(@Body req: WxPayPreEntrustRequest): BaseResponse<WxPayPreEntrustResult>
    /**
     * Queries through the v3 path; its request and result types differ from those of wxPayQuery
     * above.
     */
    @POST("wechatpay/v3/query")
    suspend fun wxPayV3Query(@Body req: WxPayV3QueryRequest): BaseResponse<WxPayV3OrderView>
    /**
     * Closes through the v3 path but decodes into the same WxPayCancelAck as wxPayCancel, so one
     * acknowledgement handler can cover both.
     */
    @POST("wechatpay/v3/close")
    suspend fun wxPayV3Close(@Body req: WxPayV3CloseRequest): BaseResponse<WxPayCancelAck>

    // ── 语音列表 ──
    @POST("user/voice/list")
    suspend fun fetchVoiceList(@Body req: VoiceListRequest): BaseResponse<List<VoiceItem>>

    // ── 短信 ──
    @POST("sms/code/send")
    suspend fun sendSmsCode(@Body req: SmsCodeRequest): BaseResponse<Any>

    /* ── AOQ 实时语音对话 ── */
    @POST("ali/aoq/realtime")
    suspend fun createAoqRealtime(@Body req: VolceCreateBotRequest): BaseResponse<AoqRealtimeData>

    /* ── 应用审核状态 ── */
    @POST("app/review/status")
    suspend fun appReviewStatus(@Body req: AppReviewStatusRequest): BaseResponse<AppReviewStatusData>

    /* ── 版本检测 ── */
    @POST("version/check")
    suspend fun checkVersion(): BaseResponse<VersionCheckData>

    /* ── 绑定账户 ── */
    @POST("user/bind")
    suspend fun bindAccount(@Body req: BindRequest): BaseResponse<BindData>

    /* ── 变更绑定 ── */
    @POST("user/bind/change")
    suspend fun changeBind(@Body req: BindChangeRequest): BaseResponse<Any>

    /* ── 修改语言 ── */
    @POST("user/change_lang")
    suspend fun changeLang(@Body req: ChangeLangRequest): BaseResponse<Any>

    /* ── 游客登录 ── */
    @POST("login")
    suspend fun guestLogin(@Body req: GuestLoginRequest): BaseResponse<LoginData>

    /* ── 用户详情 ── */
    @GET("user/info")
    suspend fun getUserInfo(): BaseResponse<UserInfoData>

    /* ── 更新等级 ── */
    @POST("user/update_level")
    suspend fun updateLevel(@Body req: LevelUpdateRequest): BaseResponse<Any>

    /* ── 注册推送设备 token ──*/
    @POST("push/device_token/register")
    suspend fun registerDeviceToken(@Body req: RegisterDeviceTokenRequest): BaseResponse<Any>

    /* ── 检查配额 ──*/
    @POST("quota/check")
    suspend fun quotaCheck(@Body req: QuotaCheckRequest): BaseResponse<QuotaView>

    /**
     * Returns the same QuotaView as quotaCheck, so the check and report replies can be handled by
     * one code path.
     */
    @POST("quota/report")
    suspend fun quotaReport(@Body req: QuotaReportRequest): BaseResponse<QuotaView>

    /**
     * The reply is decoded into V2TtsData inside the envelope rather than read as a raw response
     * body, so it passes through the same converter as every other call.
     */
    @POST("volce/v2/tts")
    suspend fun v2Tts(@Body req: V2TtsBody): BaseResponse<V2TtsData>

    /* ── 课程分类 ── */
    @GET("course/cate/list")
    suspend fun getTRCategory(): BaseResponse<List<TACategory>>

    /* ── 课程列表 ── */
    @POST("course/list")
    suspend fun getTRList(@Body req: TARequest): BaseResponse<List<TAList>>

    /* ── 课程单元列表 ── */
    @POST("course/list/v2")
    suspend fun getTRUnitList(@Body req: TAUnitListRequest): BaseResponse<List<TAUnit>>

    /* ── 生成自定义课程 ── */
    @POST("course/generate")
    suspend fun generateCustomCourse(@Body body: EmptyBody = EmptyBody()): BaseResponse<CustomCourseGenerateData>

    /* ── 场景分类 ── */
    @GET("scenario/cate/list")
    suspend fun getTACategory(): BaseResponse<List<TACategory>>

    /* ── 场景列表 ── */
    @POST("scenario/list")
    suspend fun getTAList(@Body req: TARequest): BaseResponse<List<TAList>>

    /* ── 场景单元列表 ── */
    @POST("scenario/list/v2")
    suspend fun getTAUnitList(@Body req: TAUnitListRequest): BaseResponse<List<TAUnit>>

    /* ── 生成自定义场景 ── */
    @POST("scenario/generate")
    suspend fun generateCustomScenario(@Body body: EmptyBody = EmptyBody()): BaseResponse<CustomScenarioGenerateData>

    /* ── 话题分类 ── */
    @GET("topic/cate/list")
    suspend fun getChatTopicCategories(): BaseResponse<List<ChatTopicCategory>>

    /* ── 话题列表 ── */
    @POST("topic/list")
    suspend fun getChatTopicList(@Body req: ChatTopicListRequest): BaseResponse<List<ChatTopicModule>>

    /* ── 话题详情 ── */
    @POST("topic/info/v2")
    suspend fun getChatTopicInfo(@Body req: ChatTopicInfoRequest): BaseResponse<ChatTopicInfo>

    /* ── 短语列表 ── */
    @POST("scenario/phrase/list")
    suspend fun getScenarioPhrases(@Body req: PhraseListRequest): BaseResponse<List<PhraseItem>>
    /**
     * Takes the same PhraseListRequest as the v1 call above but decodes into PhraseItemV2, so
     * switching versions changes only the item model, not the request.
     */
    @POST("scenario/phrase/list/v2")
    suspend fun getScenarioPhrasesV2(@Body req: PhraseListRequest): BaseResponse<List<PhraseItemV2>>
    /**
     * Topic phrases mirror the scenario phrase calls: the same PhraseListRequest, with v1 items
     * decoded as PhraseItem.
     */
    @POST("topic/phrase/list")
    suspend fun getTopicPhrases(@Body req: PhraseListRequest): BaseResponse<List<PhraseItem>>
    /**
     * v2 topic phrases decode into PhraseItemV2, matching getScenarioPhrasesV2.
     */
    @POST("topic/phrase/list/v2")
    suspend fun getTopicPhrasesV2(@Body req: PhraseListRequest): BaseResponse<List<PhraseItemV2>>

    /* ── 文本审核 ── */
    @POST("moderation/text")
    suspend fun moderateText(@Body req: ModerationRequest): BaseResponse<ModerationData>

    /* ── 发音评测 ── */
    @Multipart
    @POST("volce/pronunciation/practice")
    suspend fun pronunciationPractice(
        @Part("text") text: RequestBody,
        @Part("mode") mode: RequestBody,
        @Part("lang") lang: RequestBody,
        @Part file: MultipartBody.Part
    ): BaseResponse<PronunciationAnalysisData>
    /* ── 发音评测（按句）── */
    @Multipart
    @POST("volce/pronunciation/evaluate")
    suspend fun pronunciationEvaluate(
        @Part("session_id") sessionId: RequestBody,
        @Part("utterance_index") utteranceIndex: RequestBody,
        @Part("text") text: RequestBody,
        @Part("lang") lang: RequestBody,
        @Part file: MultipartBody.Part
    ): BaseResponse<PronunciationEvaluateData>

    /**
     * Posts to the same evaluate path as pronunciationEvaluate, adding analyze and is_vip parts,
     * and both decode into PronunciationEvaluateData. Each RequestBody part becomes a form-data
     * part named by its annotation. The file part is unnamed in its annotation because a
     * MultipartBody.Part carries its own Content-Disposition, such as one built with
     * MultipartBody.Part.createFormData.
     */
    @Multipart
    @POST("volce/pronunciation/evaluate")
    suspend fun pronunciationEvaluateForAnalysis(
        @Part("session_id") sessionId: RequestBody,
        @Part("utterance_index") utteranceIndex: RequestBody,
        @Part("text") text: RequestBody,
        @Part("lang") lang: RequestBody,
        @Part("analyze") analyze: RequestBody,
        @Part("is_vip") isVip: RequestBody,
        @Part file: MultipartBody.Part
    ): BaseResponse<PronunciationEvaluateData>

    /* ── 发音结果 ── */
    @POST("volce/pronunciation/result")
    suspend fun pronunciationResult(@Body req: PronunciationResultRequest): BaseResponse<PronunciationResultData>

    /* ── 发音分析 ── */
    @POST("volce/pronunciation/analyze")
    suspend fun pronunciationAnalyze(@Body req: PronunciationAnalyzeRequest): BaseResponse<PronunciationAnalyzeData>

    /* ── 发音配额 ── */
    @POST("volce/pronunciation/quota")
    suspend fun pronunciationQuota(@Body req: PronunciationQuotaRequest): BaseResponse<PronunciationQuotaData>

    /* ── 发音配额 Debug ── */
    @POST("volce/pronunciation/debug/quota")
    suspend fun pronunciationDebugQuota(@Body req: PronunciationDebugQuotaRequest): BaseResponse<PronunciationQuotaData>

    /* ── 注销账户 ── */
    @POST("user/delete")
    suspend fun deleteAccount(): BaseResponse<Any>

    /* ── 语音识别 ── */
    @Multipart
    @POST("volce/asr")
    suspend fun volceAsr(
        @Query("language") language: String,
        @Part file: MultipartBody.Part
    ): BaseResponse<VolceAsrData>

    /* ── 对话总结 ── */
    @POST("volce/summary")
    suspend fun volceSummary(@Body req: SummaryRequest): BaseResponse<SummaryData>

    /* ── 语法纠错 ── */
    @POST("volce/suggestion/v2")
    suspend fun checkGrammar(@Body req: GrammarCheckV2): BaseResponse<CorrectionResult>

    /* ── 分词翻译 ── */
    @POST("volce/participle/translate/v2")
    suspend fun translateWordV2(@Body req: TranslateWordV2Body): BaseResponse<TranslateWordV2Data>
    /**
     * The v1 word translation uses TranslateWordBody and TranslateWordData, separate from the v2
     * types above, so moving between versions means changing both models.
     */
    @POST("volce/participle/translate")
    suspend fun translateWord(@Body req: TranslateWordBody): BaseResponse<TranslateWordData>

    /* ── 分词 ── */
    @POST("volce/participle")
    suspend fun participle(@Body req: ParticipleBody): BaseResponse<ParticipleData>

    /* ── 句子翻译 ── */
    @POST("volce/translate")
    suspend fun translateSentence(@Body req: TranslateSentenceBody): BaseResponse<TranslateSentenceData>

    /* ── 短语收藏 ── */
    @POST("phrase/collect/add")
    suspend fun addPhraseCollect(@Body req: PhraseCollectAddRequest): BaseResponse<Any>
    /**
     * Batch add takes PhraseCollectBatchAddRequest and, like single add, decodes into Any.
     */
    @POST("phrase/collect/batch_add")
    suspend fun batchAddPhraseCollect(@Body req: PhraseCollectBatchAddRequest): BaseResponse<Any>
    /**
     * Uses CollectDeleteRequest, the same type deleteWordCollect takes, so only the path decides
     * which collection an id is removed from.
     */
    @POST("phrase/collect/delete")
    suspend fun deletePhraseCollect(@Body req: CollectDeleteRequest): BaseResponse<Any>
    /**
     * Batch deletion also shares CollectBatchDeleteRequest with the word collection, so the path
     * alone selects the target.
     */
    @POST("phrase/collect/batch_delete")
    suspend fun batchDeletePhraseCollect(@Body req: CollectBatchDeleteRequest): BaseResponse<Any>
    /**
     * Returns a PhraseCollectListData object rather than a bare List, unlike the course, scenario
     * and phrase list endpoints.
     */
    @POST("phrase/collect/list")
    suspend fun getPhraseCollectList(@Body req: PhraseCollectListRequest): BaseResponse<PhraseCollectListData>
    /**
     * Returns CollectCheckData, the same type checkWordCollect returns, so one status handler fits
     * both collections.
     */
    @POST("phrase/collect/check")
    suspend fun checkPhraseCollect(@Body req: PhraseCollectCheckRequest): BaseResponse<CollectCheckData>

    /* ── 单词收藏 ── */
    @POST("word/collect/add")
    suspend fun addWordCollect(@Body req: WordCollectAddRequest): BaseResponse<Any>
    /**
     * Word batch add mirrors the phrase batch add, with its own WordCollectBatchAddRequest and an
     * Any payload.
     */
    @POST("word/collect/batch_add")
    suspend fun batchAddWordCollect(@Body req: WordCollectBatchAddRequest): BaseResponse<Any>
    /**
     * Shares CollectDeleteRequest with deletePhraseCollect; the word path is what makes this
     * delete target words.
     */
    @POST("word/collect/delete")
    suspend fun deleteWordCollect(@Body req: CollectDeleteRequest): BaseResponse<Any>
    /**
     * Shares CollectBatchDeleteRequest with batchDeletePhraseCollect.
     */
    @POST("word/collect/batch_delete")
    suspend fun batchDeleteWordCollect(@Body req: CollectBatchDeleteRequest): BaseResponse<Any>
    /**
     * Returns WordCollectListData as a wrapper object, parallel to PhraseCollectListData.
     */
    @POST("word/collect/list")
    suspend fun getWordCollectList(@Body req: WordCollectListRequest): BaseResponse<WordCollectListData>
    /**
     * Returns the shared CollectCheckData, like checkPhraseCollect.
     */
    @POST("word/collect/check")
    suspend fun checkWordCollect(@Body req: WordCollectCheckRequest): BaseResponse<CollectCheckData>

    /* ── 预览码校验 ── */
    @POST("free/code")
    suspend fun checkPreviewCode(@Body req: PreviewBody): BaseResponse<PreviewRep>

    /**
     * Returns a typed PhoneCheckData, whereas sendSmsCode above yields only an untyped envelope.
     */
    @POST("phone/check")
    suspend fun checkPhone(@Body req: PhoneCheckRequest): BaseResponse<PhoneCheckData>

    /* ── 任务完成判定 ── */
    @POST("topic/task/check")
    suspend fun checkTopicTask(@Body req: TaskCheckRequest): BaseResponse<TaskCheckData>

    /** 课程提示 */
    @POST("volce/hint/course")
    suspend fun hintCourse(@Body req: HintCourseBody): BaseResponse<HintData>

    /** 模拟对话提示 */
    @POST("volce/hint/simulation")
    suspend fun hintSimulation(@Body req: HintSimulationBody): BaseResponse<HintData>
}
