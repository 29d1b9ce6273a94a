/*
 * Runs a phrase-practice screen: each phrase card plays reference audio and then records the
 * learner while a realtime speech recognition client streams the take. Cards sit in an immutable
 * list inside a StateFlow, and every change replaces that list. Only one card at a time holds the
 * sound, tracked by activeIndex. Playback for every card shares one PrepAudioPlayer, so starting
 * any audio tears down what was playing before. Each recording round gets a generation number,
 * which lets late callbacks from a dropped round be told apart. onContinue reveals cards one at a
 * time until the last one, then marks the screen done.
 */
package com.lorrizo.voca.module.prep

import android.app.Application
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import androidx.lifecycle.viewModelScope
import app.prep.AuxKind
import app.prep.AuxPlaybackListener
import app.prep.PhraseAudioListener
import app.prep.PlayState
import app.prep.PlaybackListener
import app.prep.PrepAudioPlayer
import app.prep.PrepCard
import app.prep.PrepCompletionListener
import app.prep.PrepPreparedListener
import app.prep.PrepRecordingSession
import app.prep.RecordingCallbackState
import app.prep.CollectOrSaveLambda
import app.prep.PrepPhraseInitLambda
import com.android.appfw.sample.SimpleBaseVM
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.NetConfig
import com.lorrizo.request.data.PhraseItemV2
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.asr.RealtimeAsrClient
import com.lorrizo.voca.model.manager.PlaybackErrorListener
import com.lorrizo.voca.model.manager.ReportManager
import com.lorrizo.voca.model.manager.TtsApiPlayer
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import payment.util.PaymentHelper
import text.phrase.BreakIteratorTokenizer
import text.phrase.FuzzyMatcher
import text.phrase.PhraseNormalizer
import java.io.File

class PrepPhraseVM(application: Application) : SimpleBaseVM(application) {

    /**
     * updateCard looks a card up by its list position, so position n must hold card n; onContinue
     * keeps this by always appending buildCard(lastIndex + 1).
     */
    val _cards = MutableStateFlow<List<PrepCard>>(emptyList())
    val cards: StateFlow<List<PrepCard>> = _cards.asStateFlow()

    fun getCompletedCount(): Int = total

    private val _isDone = MutableStateFlow(false)
    val isDone: StateFlow<Boolean> = _isDone.asStateFlow()

    private val _shadowingOpened = MutableStateFlow(false)
    val shadowingOpened: StateFlow<Boolean> = _shadowingOpened.asStateFlow()

    /**
     * tryEmit works from non-suspending code, and up to four ids can wait for a slow collector.
     * Nothing is replayed, so an id emitted while no collector is listening is lost.
     */
    val _toast = MutableSharedFlow<Int>(extraBufferCapacity = 4)
    val toast: SharedFlow<Int> = _toast.asSharedFlow()

    private var phrases: List<PhraseItemV2> = emptyList()
    private val audio = PrepAudioPlayer()
    private val asr = RealtimeAsrClient()

    /**
     * Set once and never reset, not even by onDestroy's close.
     */
    private var asrConnected = false
    // 音频 URL 异步解析的序号令牌：每次发起解析自增，回调只在它仍是最新值时才起播，
    // 避免旧解析迟到回写、把已切走的卡重新抢播。
    private var audioResolveToken = 0

    lateinit var matcher: FuzzyMatcher
    lateinit var normalizer: PhraseNormalizer
    /**
     * onContinue compares the last card's index against total - 1 to decide when to finish.
     */
    var total = 0
        private set
    var ready = false
    var micGranted = false

    var targetLang: String? = "en"

    // ===== 状态 =====
    var activeIndex = -1                // 当前占用声音的卡 index（-1=无）
    /**
     * startCard removes a card's entry, so a restarted card begins at 0 ms instead of its old
     * position.
     */
    val pausedAudioMs = HashMap<Int, Int>() // 暂停时的播放进度 (index → ms)，用于恢复
    /**
     * playAudio and stopAudio both reset this to -1, so it only names a card between pauseActive
     * and the next play or stop.
     */
    private var pausedAudioIndex = -1            // 音频已暂停、待续播的卡 index（-1=无）

    var recording: PrepRecordingSession? = null
    var recordingGeneration = 0  // 当前轮录音代号，用于识别并丢弃旧轮的迟到回调

    /**
     * The generation goes up even when no session exists, so any callback still tagged with the
     * old number no longer matches.
     */
    private fun dropRecording() {
        recording?.stop()
        recording = null
        recordingGeneration++
    }

    // ===== 初始化 =====

    override fun onCreate() {}

    // 须已授权录音且初始化完成才连 ASR
    fun onMicGranted() {
        // If setup has not finished yet, the connection waits until startRecording calls
        // ensureAsrConnected.
        if (micGranted) return
        micGranted = true
        if (ready) ensureAsrConnected()
    }

    fun setup(items: List<PhraseItemV2>) {
        // Only the first non-empty list is kept. An empty list is ignored, so a later call with
        // data can still succeed.
        if (phrases.isNotEmpty() || items.isEmpty()) return
        phrases = items
        this.total = items.size

        viewModelScope.launch {
            // The init lambda runs in viewModelScope, so onDestroy's cancel also stops it.
            PrepPhraseInitLambda(this@PrepPhraseVM).invoke()
        }
    }

    // ===== 辅助 =====

    fun buildCard(index: Int): PrepCard {
        val item = phrases[index]
        // 有服务端 tokens 优先用，否则本地切分
        val serverTokens = item.tokens.orEmpty().filter { it.isNotBlank() }
        val tokens = if (serverTokens.isNotEmpty()) PaymentHelper.normalizeTokens(serverTokens, normalizer)
        else PaymentHelper.normalizeTokens(normalizer.tokenize(item.target), normalizer)
        // With a BreakIteratorTokenizer normalizer the tokens are joined with no space; otherwise
        // a single space goes between them.
        val sep = if (normalizer is BreakIteratorTokenizer) "" else " "
        return PrepCard(
            index = index, item = item, tokens = tokens, joiner = sep,
            phase = PlayState.IDLE, paused = false, matched = emptySet(),
            isCollected = item.isCollected, recordingFile = null, auxPlaying = null
        )
    }

    private fun auxListener(index: Int, kind: AuxKind) = AuxPlaybackListener(this, index, kind)

    private fun phraseAudioListener(index: Int) = PhraseAudioListener(this, index)

    fun clearAuxPlaying() {
        val list = _cards.value
        // A new list is only emitted when some card is actually marked as playing.
        if (list.any { it.auxPlaying != null }) _cards.value = list.map { if (it.auxPlaying != null) it.copy(auxPlaying = null) else it }
    }

    private fun updateCard(index: Int, transform: (PrepCard) -> PrepCard) {
        val list = _cards.value
        // An out-of-range index is ignored. A transform that returns an equal card emits nothing,
        // and other changes go into a copy so the list collectors already hold stays untouched.
        val old = list.getOrNull(index) ?: return
        val new = transform(old)
        if (new == old) return
        val newList = list.toMutableList()
        newList[index] = new
        _cards.value = newList
    }

    private fun playAudio(source: String, startMs: Int, listener: PlaybackListener) {
        pausedAudioIndex = -1
        val handler: Handler = audio.handler
        // The listener is detached before release and the new one is attached only afterwards, so
        // the player being torn down never runs with the new listener in place.
        audio.listener = null
        audio.release()
        audio.listener = listener
        val player = MediaPlayer()
        audio.player = player
        audio.isPrepared = false
        // The runnable captures this exact player, so a late timeout can be matched against
        // whichever player is current.
        val timeout = Runnable { audio.onPrepareTimeout(player) }
        try {
            player.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            player.setDataSource(source)
            player.setOnPreparedListener(PrepPreparedListener(audio, timeout, player, startMs, listener))
            player.setOnCompletionListener(PrepCompletionListener(audio, player, listener))
            player.setOnErrorListener(PlaybackErrorListener(audio, timeout, player, 1))
            // 准备超时兜底
            handler.postDelayed(timeout, 10_000L)
            player.prepareAsync()
        } catch (e: Exception) {
            handler.removeCallbacks(timeout)
            Logger.w("PrepAudioPlayer", "setDataSource failed: ${e.message}")
            // The pending listener is read before release. The player is released only if it is
            // still the current one, and onFinished then moves the caller's flow on as if playback
            // had ended.
            val pending = audio.listener
            if (audio.player === player) audio.release()
            pending?.onFinished()
        }
    }

    private fun stopAudio() {
        pausedAudioIndex = -1
        audio.listener = null
        audio.release()
        clearAuxPlaying()
    }

    private fun playPhraseAudio(card: PrepCard, startMs: Int, listener: PlaybackListener) {
        val ttsFile = card.item.ttsFile.orEmpty()
        if (ttsFile.isNotBlank()) {
            playAudio(ttsFile, startMs, listener)
        } else {
            // Example: resolve A gets token 1, then resolve B gets token 2. When A's callback
            // arrives it sees 1 != 2 and is dropped, so only B can start playing.
            val token = ++audioResolveToken
            TtsApiPlayer.resolveAudioUrl(card.item.target, viewModelScope) { url ->
                if (token != audioResolveToken) return@resolveAudioUrl  // 已被新的解析取代，丢弃
                // A null or blank URL counts as finished playback.
                if (!url.isNullOrBlank()) playAudio(url, startMs, listener) else listener.onFinished()
            }
        }
    }

    // ===== ASR 连接 =====

    // 幂等：只连一次
    fun ensureAsrConnected() {
        if (asrConnected) return
        asrConnected = true
        // The relay is on the server that the base-URL setting names (http→ws), else at its own address.
        val relay = NetConfig.baseUrl("wss://asr-gateway.example").replaceFirst("http", "ws").trimEnd('/') + "/asr/ali"
        asr.connect(RealtimeAsrClient.buildUrl(relay, asrLanguage()))
    }

    private fun asrLanguage(): String {
        // A null or blank language falls back to "en". Only Portuguese is lowercased; "EN" would
        // be passed on unchanged.
        val lang = targetLang.orEmpty().ifBlank { "en" }
        // 葡萄牙语统一传小写 "pt"
        return if (lang.equals("pt", ignoreCase = true)) "pt" else lang
    }

    // ===== P1 入口 =====

    private fun startCard(index: Int) {
        if (!micGranted || !ready) return   // 须已授权且初始化完成才起播
        // With resetToIdle false the previous card is left paused rather than reset, so it can be
        // resumed later.
        stopActiveFlow(resetToIdle = false)
        val card = _cards.value.getOrNull(index) ?: return
        activeIndex = index
        pausedAudioMs.remove(index)
        updateCard(index) { it.copy(phase = PlayState.PLAYING, paused = false, matched = emptySet()) }
        playPhraseAudio(card, 0, phraseAudioListener(index))
    }

    // ===== 录音（ASR）=====

    fun startRecording(index: Int) {
        val card = _cards.value.getOrNull(index) ?: return

        ensureAsrConnected()   // 幂等
        dropRecording()        // 清旧轮残留，并递增 recordingGeneration
        // The number is read after dropRecording has raised it, so this session's callbacks carry
        // the new generation.
        val gen = recordingGeneration

        updateCard(index) { it.copy(phase = PlayState.RECORDING, paused = false, matched = emptySet()) }

        // There is one file per card index, so a new take overwrites the card's earlier recording.
        val file = File(getApplication<Application>().cacheDir, "prep/prep_$index.wav")

        val rec = PrepRecordingSession(
            asr, matcher, normalizer,
            card.tokens, file, asrLanguage(), viewModelScope,
            RecordingCallbackState(0).apply {
                this.gen = gen; vm = this@PrepPhraseVM; this.index = index
            })
        recording = rec
        // The ASR listener moves to this session before sendStart, so recognition events for the
        // new round reach it.
        asr.listener = rec.wsListener
        asr.sendStart()

        val ok = rec.recorder.start(
            file, rec.onDetected, rec.onSilenceStop,
            rec.onVoiceLost
        )
        if (!ok) {
            // 录音启动失败：解除本轮回调，保留已连好的 WS。
            asr.listener = null
            // sendStop ends the server round that sendStart just opened. The card is shown as
            // paused so the big button can try again.
            asr.sendStop()
            recording = null
            activeIndex = -1
            updateCard(index) { it.copy(paused = true) }
            _toast.tryEmit(R.string.prep_mic_permission_required)
        } else {
            // 安全兜底：本轮录音最长 40s。
            rec.handler.postDelayed(rec.timeoutTask, 40_000)
        }
    }

    // ===== 按钮交互 =====

    // 中止活跃流程：停音频、停录音，活跃卡回到 IDLE（resetToIdle）或暂停态。
    private fun stopActiveFlow(resetToIdle: Boolean) {
        // prev is captured before activeIndex is cleared. Finished cards keep their state.
        val prev = activeIndex
        stopAudio()
        dropRecording()
        activeIndex = -1
        if (prev < 0) return
        val prevCard = _cards.value.getOrNull(prev)
        if (prevCard == null || prevCard.isFinished) return
        updateCard(prev) {
            if (resetToIdle) it.copy(phase = PlayState.IDLE, paused = false, matched = emptySet())
            else it.copy(paused = true, matched = emptySet())
        }
    }

    // 大按钮：活跃卡 → 暂停；播放中断卡 → 续播；录音中断卡 → 重录；其他 → 开播
    fun onBigButton(index: Int) {
        val card = _cards.value.getOrNull(index) ?: return
        when {
            // isActive is checked first, so an active card pauses instead of resuming. A PLAYING
            // card that is not active resumes, and a RECORDING card that is not active starts a
            // new take.
            card.isActive -> pauseActive()
            card.phase == PlayState.PLAYING -> resumeAudio(index)
            // pauseActive stops whatever other card is active and clears activeIndex. This card is
            // then marked active and records again from scratch.
            card.phase == PlayState.RECORDING -> { pauseActive(); activeIndex = index; startRecording(index) }
            else -> startCard(index)
        }
    }

    // 暂停当前活跃流程
    fun pauseActive() {
        val prev = activeIndex
        // With no active card, prevCard is null and the else branch calls stopAudio, which also
        // ends any example or own-recording playback.
        activeIndex = -1
        val prevCard = if (prev >= 0) _cards.value.getOrNull(prev) else null
        when (prevCard?.phase) {
            PlayState.PLAYING -> {
                val player = audio.player
                var ms = 0
                if (player != null) {
                    // A player that is not prepared yet is released, and 0 ms is saved, so resume
                    // starts the phrase from the beginning.
                    if (!audio.isPrepared) {
                        audio.release()
                    } else {
                        // The position is read before pausing. MediaPlayer throws in invalid
                        // states, so any failure saves 0.
                        ms = runCatching {
                            val position = player.currentPosition
                            if (player.isPlaying) player.pause()
                            position
                        }.getOrDefault(0)
                    }
                }
                pausedAudioMs[prev] = ms
                pausedAudioIndex = prev
                updateCard(prev) { it.copy(paused = true) }
            }
            // 录音中暂停：只拆当前录音管线，保留已连好的 WS。
            PlayState.RECORDING -> {
                dropRecording()
                updateCard(prev) { it.copy(paused = true, matched = emptySet()) }
            }
            else -> stopAudio()
        }
    }

    // 续播：暂停卡再按继续播放。
    private fun resumeAudio(index: Int) {
        // If another card is active, its progress is saved. Otherwise a held player is kept only
        // if it belongs to this card.
        if (activeIndex >= 0) pauseActive() else if (pausedAudioIndex != index) stopAudio() // 唯一活动卡；同卡保留进度
        activeIndex = index
        val card = _cards.value.getOrNull(index)
        if (card != null) updateCard(index) { if (it.paused) it.copy(paused = false) else it } // 播放即清暂停态
        // 同卡续播：已 prepare 就绪则直接 resume；否则从记录的进度重播。
        if (pausedAudioIndex == index) {
            val player = audio.player
            // start() on a prepared, paused player continues from where it stopped. Any failure
            // falls through to a replay.
            val resumed = if (player == null || !audio.isPrepared) false
            else runCatching { player.start(); true }.getOrDefault(false)
            if (resumed) return
        }
        card ?: return
        playPhraseAudio(card, pausedAudioMs[index] ?: 0, phraseAudioListener(index))
    }

    // 播放例句音频：先暂停当前活跃卡（保存进度）再播放；再点同一项则停止。
    fun onPlayExample(index: Int) {
        val card = _cards.value.getOrNull(index) ?: return
        val kind = AuxKind.EXAMPLE
        // Tapping the same item again works as a stop toggle.
        if (card.auxPlaying == kind) { stopAudio(); return }
        Logger.i("PrepPhraseVM", "onPlayExample index=$index tts=${card.item.ttsFile?.take(60)}")
        // The active card's progress is saved before the shared player is replaced. playAudio then
        // clears pausedAudioIndex, so a later resume replays from the saved ms.
        pauseActive()
        setAuxPlaying(index, kind)
        playPhraseAudio(card, 0, auxListener(index, kind))
    }

    // 播放我的录音；没有录音文件则 toast。
    fun onPlayMine(index: Int) {
        val card = _cards.value.getOrNull(index) ?: return
        val kind = AuxKind.MINE
        if (card.auxPlaying == kind) {
            stopAudio()
            return
        }
        val file = card.recordingFile
        Logger.i("PrepPhraseVM", "onPlayMine index=$index file=${file?.path} exists=${file?.exists()}")
        // With no take on disk, the toast is shown and nothing is stopped.
        if (file == null || !file.exists()) { _toast.tryEmit(R.string.chat_load_failed); return }
        pauseActive()  // 先暂停当前活跃卡，保存进度
        setAuxPlaying(index, kind)
        playAudio(file.absolutePath, 0, auxListener(index, kind))
    }

    private fun setAuxPlaying(index: Int, kind: AuxKind) {
        val list = _cards.value
        // At most one card carries the aux marker, and cards are matched by their own index field.
        _cards.value = list.map {
            when {
                it.index == index -> it.copy(auxPlaying = kind)
                it.auxPlaying != null -> it.copy(auxPlaying = null)
                else -> it
            }
        }
    }

    // 重来：重新播放并开始该卡
    fun onRestart(index: Int) {
        // startCard clears the saved progress, so the phrase plays from 0.
        startCard(index)
    }

    // 收藏切换
    fun onToggleCollect(index: Int) {
        val card = _cards.value.getOrNull(index) ?: return
        val wasCollected = card.isCollected
        // The UI flips at once. The lambda gets the old value so it can decide between collecting
        // and removing.
        updateCard(index) { it.copy(isCollected = !wasCollected) }
        viewModelScope.launch {
            CollectOrSaveLambda(wasCollected, card, this@PrepPhraseVM, index).invoke()
        }
    }

    // 继续：首次点击打开跟读并开始最后一张卡；之后点击追加下一句，到最后一句则结束。
    fun onContinue() {
        // Example with total 3 and cards [0]: the first call opens shadowing and starts card 0.
        // The next call closes it and appends card 1, and so on. Once card 2 has been shown, the
        // call sees 2 >= 2 and marks the screen done.
        if (_isDone.value) return
        val list = _cards.value
        val nextIndex = list.lastIndex
        if (nextIndex < 0) return
        if (!_shadowingOpened.value) {
            _shadowingOpened.value = true
            startCard(nextIndex)
            return
        }
        if (nextIndex >= total - 1) { markDone(); return }
        stopActiveFlow(resetToIdle = true)
        _shadowingOpened.value = false
        _cards.value = _cards.value + buildCard(nextIndex + 1)
    }

    // 结束：停止活跃流程并标记完成。
    private fun markDone() {
        // The guard means the finish event is reported only once.
        if (_isDone.value) return
        stopActiveFlow(resetToIdle = true)
        _isDone.value = true
        ReportManager.getInstance().reportEvent(EVENT_FINISH)
    }

    // ===== 生命周期 =====

    override fun onDestroy() {
        super.onDestroy()
        stopAudio()
        dropRecording()     // 释放当前录音
        // The listener is detached before close, so no late event reaches a dropped session.
        asr.listener = null    // 清除 listener
        asr.close()         // 关页即关连
        viewModelScope.cancel()
        // 清理本页录音缓存目录
        runCatching { File(getApplication<Application>().cacheDir, "prep").deleteRecursively() }
            .onFailure { Logger.w("PrepPhraseVM", "clean cache failed: ${it.message}") }
    }

    companion object {
        private const val EVENT_FINISH = "prep_finish"
        private const val EVENT_START = "prep_start"
        private const val TAG = "PrepPhraseVM"
    }
}
