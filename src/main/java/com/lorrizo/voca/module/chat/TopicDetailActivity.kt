/*
 * Shows one chat topic: a header card with emoji, title, scenario and goal, then a task list, all
 * behind a full-page loading overlay. init wires the buttons and calls load, which hides the start
 * button and phrase entry, takes a start time and runs TopicDetailLoader in lifecycleScope; bind
 * fills the views from a ChatTopicInfo. The topic id and the finish and free flags are each
 * computed lazily, once. Starting the chat and prewarming the prologue pass the same gate: a free
 * topic, or isMember, which treats guests as members and otherwise asks the subscription API.
 */
package com.lorrizo.voca.module.chat

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import app.callflow.CallFlowCoroutine
import app.topic.TopicDetailClickListener
import app.topic.TopicDetailLoader
import app.topic.TopicDetailSupplier
import app.topic.fetchTopicPhrases
import com.lorrizo.helper.utils.AppTokenProvider
import com.android.appfw.sample.SimpleBaseActivity
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.request.data.ChatTopicInfo
import com.lorrizo.request.data.SubscriptionStatusRequest
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ActivityTopicDetailBinding
import com.lorrizo.voca.databinding.ViewLoadFailedBinding
import com.lorrizo.voca.model.manager.TtsApiPlayer
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.module.subscribe.SubScribeActivity
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * 主题详情页：顶部主卡 + Tasks 卡片。
 */
class TopicDetailActivity : SimpleBaseActivity<ActivityTopicDetailBinding, TopicDetailVM>() {

    /** 卡片表头数据(接口返回后写入)。 */
    lateinit var topicInfo: com.lorrizo.request.data.ChatTopicInfo

    /** 当前主题 ID(从 Intent 解析一次后缓存,解析失败为 0)。 */
    val topicId: Int by lazy {
        // A missing extra, null text or non-numeric text all give 0. That 0 is passed unchanged to
        // getChatTopicInfo.
        TopicDetailSupplier(this, 0).invoke() as Int
    }

    /** 主题是否已完成：true 时所有任务都显示为已完成。 */
    private val isFinish: Boolean by lazy {
        TopicDetailSupplier(this, 1).invoke() as Boolean
    }

    /**
     * 是否为免费主题模式：true 时开场白直接预热,不再判定会员。
     */
    val isFree: Boolean by lazy {
        TopicDetailSupplier(this, 2).invoke() as Boolean
    }

    /**
     * Inflates with attachToRoot false so the row takes its layout params from tasksContainer
     * without being added yet. It is added at the end, after its text, icon and divider are set.
     */
    private fun addTaskRow(content: String, isFinished: Boolean, isLast: Boolean) {
        val row = LayoutInflater.from(this).inflate(
            R.layout.item_topic_detail_task,
            binding.tasksContainer,
            false,
        )
        row.findViewById<AppCompatTextView>(R.id.tvTaskContent).text = content
        row.findViewById<AppCompatImageView>(R.id.ivTaskCheck).setImageResource(
            if (isFinished) R.drawable.ic_chat_task_completed else R.drawable.ic_chat_task_circle,
        )
        // 最后一行隐藏分隔线，避免末尾悬浮小横线
        row.findViewById<View>(R.id.taskDivider).visibility = if (isLast) View.GONE else View.VISIBLE
        binding.tasksContainer.addView(row)
    }

    // ───── 数据填充 ─────

    /**
     * 把主题详情渲染到 UI。
     */
    fun bind(topic: com.lorrizo.request.data.ChatTopicInfo) {
        // Null fields become empty strings, so a rebind always overwrites the previous text.
        binding.tvEmoji.text = topic.emoji ?: ""
        binding.tvTitle.text = topic.title ?: ""
        binding.tvScenario.text = topic.scenario ?: ""
        binding.tvGoal.text = topic.goal ?: ""

        val tasks = topic.tasks.orEmpty()
        // Clearing first keeps a second bind, such as one after a retry, from stacking a second
        // copy of the rows.
        binding.tasksContainer.removeAllViews()
        // The page-level finish flag wins over each task's own flag. Only the row whose index
        // equals lastIndex hides its divider: with 3 tasks lastIndex is 2, so rows 0 and 1 keep
        // theirs. An empty or null list adds no rows.
        tasks.forEachIndexed { i, task ->
            addTaskRow(task.title.orEmpty(), isFinish || task.isFinish, i == tasks.lastIndex)
        }
    }

    // ─────────── opener 预热 ───────────

    /**
     * 开场白不为空时预热：免费主题直接预热,否则仅会员预热。
     */
    suspend fun prewarmPrologueIfEntitled(topic: ChatTopicInfo) {
        val prologueText = topic.textPrologue.orEmpty()
        // A null or whitespace-only prologue returns before any membership request.
        if (prologueText.isBlank()) return

        // Checking isFree first spares free topics the subscription request.
        if (isFree) {
            TtsApiPlayer.prewarmOneShot(prologueText)
            return
        }
        if (!isMember()) return
        TtsApiPlayer.prewarmOneShot(prologueText)
    }

    /**
     * 判定是否会员：游客直接视为会员,否则请求订阅状态看 hasVip,请求失败视为非会员。
     */
    suspend fun isMember(): Boolean {
        // Guests get true without any network call.
        if (DbStore.getBoolean("is_guest")) return true
        val deviceId = AppTokenProvider.getDeviceId(applicationContext)
        // Any thrown error gives false, and so does a response whose data or hasVip is null.
        return runCatching {
            AppGraph.api.getSubscriptionStatus(
                com.lorrizo.request.data.SubscriptionStatusRequest(deviceId),
            ).data?.hasVip == true
        }.getOrDefault(false)
    }


    // ─────────── 全页加载态 ───────────

    /**
     * 一次性加载主题详情,接管加载/失败控制:
     *  - 成功:填 bind 并显示内容。
     *  - 失败:loading 保持盖住,露出「加载失败 + 重试」。
     * 至少保底 [MIN_LOADING_MS],避免内容闪烁。
     */
    private fun load() {
        binding.loadingOverlay.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps their space in the layout, so nothing shifts when they
        // are shown again.
        binding.btnStart.visibility = View.INVISIBLE
        binding.viewPhraseEntry.root.visibility = View.INVISIBLE
        // 时间原点取在入口(进页 + 重试按下)时刻,之后的耗时统一以此计算
        val t0 = android.os.SystemClock.elapsedRealtime()
        // Runs in lifecycleScope, so the load is cancelled when the activity is destroyed.
        lifecycleScope.launch { TopicDetailLoader(t0, this@TopicDetailActivity)() }
    }

    /**
     * Free topics and members open the topic chat; others go to the paywall, which opens the chat
     * after a purchase.
     */
    private fun start() {
        // Launched because isMember suspends. With isFree true the || short-circuits and no
        // request is made. topicInfo is lateinit, so this path needs the load to have assigned it
        // first. topicId goes out as text, so 0 becomes "0".
        lifecycleScope.launch {
            if (isFree || isMember()) {
                TopicChatActivity.start(this@TopicDetailActivity, topicId.toString(), topicInfo)
            } else {
                startActivity(
                    Intent(this@TopicDetailActivity, SubScribeActivity::class.java)
                        .putExtra(SubScribeActivity.FROM_TOPIC_DETAIL, true)
                        .putExtra("extra_topic_detail_id", topicId.toString())
                        .putExtra("extra_topic_detail_info", topicInfo)
                )
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_topic_detail

    override fun init(savedInstanceState: Bundle?) {
        ScreenUtils.setImmersiveStatusBar(this)
        binding.viewModel = viewModel
        binding.btnBack.setOnClickListener(TopicDetailClickListener(this, 0))

        binding.btnStart.setOnClickListener(TopicDetailClickListener(this, 1))

        (binding.viewLoadFailed.binding as ViewLoadFailedBinding).txtTryAgain.setOnClickListener(TopicDetailClickListener(this, 2))
        binding.viewPhraseEntry.root.setBackgroundResource(R.drawable.bg_phrase_entry_pill)
        val viewPhraseEntry = binding.viewPhraseEntry
        // The phrase practice of this topic, behind the same entry check as the chat.
        val phraseEntryBusy = Ref.BooleanRef()
        val phraseEntryAction: suspend () -> Any? = { fetchTopicPhrases() }
        // 上一次点击启动的任务未结束时忽略重复点击
        var phraseEntryJob: Job? = null
        viewPhraseEntry.root.setOnClickListener {
            // A tap while the previous job is still active is dropped. A finished or never-started
            // job lets the tap through.
            if (phraseEntryJob?.isActive == true) return@setOnClickListener
            phraseEntryBusy.element = true
            phraseEntryJob = lifecycleScope.launch { CallFlowCoroutine(0, phraseEntryBusy, this@TopicDetailActivity, phraseEntryAction).run() }
        }

        // Called last, after every click listener is in place.
        load()
    }

    companion object {
        private const val TAG = "TopicDetail"
        private const val EXTRA_TOPIC_ID = "extra_topic_id"
        private const val EXTRA_IS_FINISH = "extra_is_finish"
        /** 免费主题标记(主题免会员)。 */
        private const val EXTRA_IS_FREE = "extra_is_free"
        /** 加载态最短展示时长(防内容闪烁)。 */
        private const val MIN_LOADING_MS = 300L

        @JvmStatic fun onBackClicked(activity: TopicDetailActivity, view: View) = activity.finish()

        @JvmStatic fun onStartClicked(activity: TopicDetailActivity, view: View) = activity.start()

        @JvmStatic fun onRetryClicked(activity: TopicDetailActivity, view: View) {
            // The failure view is hidden before load raises the overlay again and takes a new
            // start time.
            activity.binding.viewLoadFailed.visibility = View.GONE
            activity.load()
        }

        /**
         * Only a string extra is read: "42" gives 42, while "4x", or an Int stored under the key,
         * gives 0.
         */
        @JvmStatic fun getTopicIdFromIntent(activity: TopicDetailActivity): Int =
            activity.intent.getStringExtra(EXTRA_TOPIC_ID)?.toIntOrNull() ?: 0

        /**
         * Both flags default to false when the extra is absent.
         */
        @JvmStatic fun isFinishFromIntent(activity: TopicDetailActivity): Boolean = activity.intent.getBooleanExtra(EXTRA_IS_FINISH, false)

        @JvmStatic fun isFreeFromIntent(activity: TopicDetailActivity): Boolean = activity.intent.getBooleanExtra(EXTRA_IS_FREE, false)
    }

}
