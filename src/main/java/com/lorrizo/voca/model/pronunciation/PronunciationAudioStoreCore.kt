/*
 * Keeps pronunciation-practice audio on disk under root/sessionId, with raw material in raw and
 * finished slices in clips. beginSession must come first. It sets the current session that the
 * track, utterance and marker writers depend on. The continuous track is written as a WAV file
 * whose header length is filled in by finishTrack. Turn markers on that track are saved to
 * markers.json beside raw, so they outlive raw cleanup. Readers look for a saved clip first, then
 * the per-turn recording, then the track sliced by its marker, and throw AudioUnavailableException
 * when none of these is found.
 */
package com.lorrizo.voca.model.pronunciation

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorrizo.helper.utils.Logger
import java.io.File
import java.io.RandomAccessFile

/**
 * 口语录音留存：会话连续轨 + 逐轮用户录音 + 切片。
 *
 * 会话目录：$root/{sessionId}/{raw,clips}/。
 * - [RAW_DIR] 存放原始素材（连续轨、逐轮录音），超过 [RAW_RETENTION_MS] 无活动即清理
 * - [CLIP_DIR] 存放切片，会话目录超过 [CLIP_RETENTION_MS] 无活动时整目录删除
 *
 * [clipData] / [utteranceData] 取不到音频时抛 [AudioUnavailableException]。
 */
class PronunciationAudioStoreCore(private val root: File) {

    /** 没有可用音频（原始素材缺失或找不到对应轮的标记）。 */
    class AudioUnavailableException(message: String) :
        IllegalStateException(message)

    /** 一轮落盘的用户录音的指针。 */
    data class UtteranceRef(val sessionId: String, val index: Int)

    /** 一轮在连续轨上的时间戳；持久化到 markers.json，供之后从连续轨切片。 */
    data class UtteranceMarker(val index: Int, val startMs: Int, val endMs: Int)

    private val gson = Gson()

    /**
     * Null until beginSession; the writers return early or do nothing without it.
     */
    var currentSessionId: String? = null
        private set

    /**
     * One shared sequence: appendUtterance and recordUtterance both take the current value as the
     * turn index and advance it; beginSession resets it to 0.
     */
    private var utteranceCount = 0

    /**
     * Current-session markers; loadMarkers returns a copy of these instead of reading the file
     * whenever the list is non-empty.
     */
    private val markers = mutableListOf<UtteranceMarker>()

    /**
     * Open only between a successful beginTrack and finishTrack; speechBounds also reads through
     * this same handle.
     */
    private var track: RandomAccessFile? = null

    private var trackSampleRate = 16_000

    private var trackChannels = 1

    /**
     * PCM bytes written after the 44-byte header; used for the next write offset, the final header
     * length and the speechBounds read limit.
     */
    private var trackBytes = 0L

    private fun sessionDir(sessionId: String) = File(root, sessionId)

    private fun rawDir(sessionId: String) = File(sessionDir(sessionId), RAW_DIR)

    private fun clipDir(sessionId: String) = File(sessionDir(sessionId), CLIP_DIR)

    private fun trackFile(sessionId: String) = File(rawDir(sessionId), "track.wav")

    private fun utteranceFile(sessionId: String, index: Int) =
        File(rawDir(sessionId), "$index.wav")

    /**
     * The name encodes index, start and end, so the same ref always maps to the same file, letting
     * retainClips skip clips already saved.
     */
    private fun clipFile(ref: PronunciationClipRef) =
        File(clipDir(ref.sessionId), "${ref.utteranceIndex}_${ref.startMs}_${ref.endMs}.wav")

    /**
     * 开始新会话：关闭旧连续轨、重置轮次与标记、
     * 清理过期的其他会话目录并建 raw 目录。
     */
    fun beginSession(id: String, nowMs: Long = System.currentTimeMillis()) {
        // Finalizes the previous session's track header before the session id changes.
        finishTrack()
        currentSessionId = id
        utteranceCount = 0
        markers.clear()
        purgeStale(id, nowMs)
        rawDir(id).mkdirs()
    }

    /** 开始接收原生连续轨 PCM：建空 WAV（header 待关闭时回写）。 */
    fun beginTrack(sampleRate: Int, channels: Int) {
        val sessionId = currentSessionId ?: return
        // A repeated call while a track is open is ignored, so the first sample rate and channel
        // count stay in effect.
        if (track != null) return
        val file = trackFile(sessionId)
        try {
            file.parentFile?.mkdirs()
            val handle = RandomAccessFile(file, "rw").apply { setLength(0) }
            // Writes a placeholder header with data length 0; the PCM starts at byte 44.
            handle.write(WavClipper.header(0, sampleRate, channels))
            track = handle
            // State is set only after the file opens, so a failure leaves track null and
            // appendTrack does nothing.
            trackBytes = 0L
            trackSampleRate = sampleRate
            trackChannels = channels
        } catch (e: Exception) {
            Logger.e(TAG, "连续轨建文件失败: ${e.message}")
        }
    }

    /** 连续轨顺序写入 PCM。 */
    fun appendTrack(pcm: ByteArray) {
        val handle = track ?: return
        if (pcm.isEmpty()) return
        try {
            // Seeks every time because speechBounds moves the shared file pointer; 44 + trackBytes
            // is the current end of the data.
            handle.seek(44 + trackBytes)
            handle.write(pcm)
            trackBytes += pcm.size
        } catch (e: Exception) {
            Logger.e(TAG, "连续轨写入失败: ${e.message}")
        }
    }

    /** 把一轮用户录音（WAV）落盘到 raw 目录；无会话或写入失败返回 null。 */
    fun appendUtterance(wav: ByteArray): UtteranceRef? {
        val sessionId = currentSessionId ?: return null
        val index = utteranceCount
        val file = utteranceFile(sessionId, index)
        return try {
            file.parentFile?.mkdirs()
            file.writeBytes(wav)
            // Advanced only after a successful write, so a failed write lets the next call reuse
            // the same index.
            utteranceCount = index + 1
            UtteranceRef(sessionId, index)
        } catch (e: Exception) {
            Logger.e(TAG, "用户录音落盘失败: ${e.message}")
            null
        }
    }

    /** 关闭连续轨：回写 WAV header 数据长度。 */
    fun finishTrack() {
        val handle = track ?: return
        // Cleared first, so appendTrack stops even if the header rewrite below fails.
        track = null
        try {
            handle.seek(0)
            handle.write(WavClipper.header(trackBytes.toInt(), trackSampleRate, trackChannels))
        } catch (e: Exception) {
            // header 回写失败时忽略
        } finally {
            runCatching { handle.close() }
        }
    }

    /**
     * 登记一轮在连续轨上的时间戳并持久化；时长超过 maxDurationMs 时按能量收窄到语音区间。
     * 返回轮序号。
     */
    fun recordUtterance(startMs: Int, endMs: Int, maxDurationMs: Int? = null): Int {
        var adjustedStartMs = startMs
        // Clamps a reversed range to zero length.
        var adjustedEndMs = maxOf(startMs, endMs)
        if (maxDurationMs != null) {
            val durationMs = adjustedEndMs - startMs
            // Example: start 1000, end 70000, max 60000 gives a duration of 69000 > 60000. If
            // speech is found at 2000–40000 within that range, the marker becomes 3000–41000. If
            // no bounds are found, the original range is kept.
            if (durationMs > maxDurationMs) {
                speechBounds(startMs, adjustedEndMs)?.let { bounds ->
                    Logger.d(
                        TAG,
                        "第 $utteranceCount 轮 ${durationMs / 1000}s 超过评测上限，按能量收窄到 ${bounds.startMs}-${bounds.endMs}ms",
                    )
                    adjustedStartMs = bounds.startMs
                    adjustedEndMs = bounds.endMs
                }
            }
        }
        val index = utteranceCount++
        markers += UtteranceMarker(index, adjustedStartMs, maxOf(adjustedStartMs, adjustedEndMs))
        // Rewrites the whole marker list each time. It writes nothing without a session, but the
        // marker is still kept in memory.
        persistMarkers()
        return index
    }

    /**
     * 为属于 sessionId 的 clips 从原始素材切片并写入 [CLIP_DIR]（已存在或切不出的跳过）。
     * deleteRaw 时关闭当前会话的连续轨并删除 raw 目录。
     */
    fun retainClips(
        clips: List<PronunciationClipRef>,
        sessionId: String,
        deleteRaw: Boolean = true,
    ) {
        clipDir(sessionId).mkdirs()
        for (ref in clips) {
            // Refs for other sessions are skipped silently.
            if (ref.sessionId != sessionId) continue
            val target = clipFile(ref)
            if (target.exists()) continue
            // Any slicing failure just skips that clip, and write errors are ignored, so the
            // method never throws for a single clip.
            val bytes = runCatching { sliceFromRaw(ref, CLIP_PADDING_MS) }.getOrNull()
                ?: continue
            runCatching { target.writeBytes(bytes) }
        }
        if (!deleteRaw) return
        // Closes the track before its file is deleted, so later appendTrack calls for this session
        // do nothing.
        if (sessionId == currentSessionId) finishTrack()
        rawDir(sessionId).deleteRecursively()
    }

    /** 取单句片段（落盘 clip 优先，否则从原始素材切）；取不到抛 [AudioUnavailableException]。 */
    fun clipData(ref: PronunciationClipRef): ByteArray {
        val file = clipFile(ref)
        // An empty file is treated as missing.
        if (file.isFile && file.length() > 0) return file.readBytes()
        return sliceFromRaw(ref, CLIP_PADDING_MS)
    }

    /**
     * 取某轮用户录音（逐轮录音优先，否则按标记从原始素材切整轮）。
     * 找不到该轮标记时抛 [AudioUnavailableException]。
     */
    fun utteranceData(sessionId: String, index: Int): ByteArray {
        val raw = utteranceFile(sessionId, index)
        if (raw.isFile && raw.length() > 0) {
            return WavClipper.normalizingSizes(raw.readBytes())
        }
        val marker = loadMarkers(sessionId).find { it.index == index }
            ?: throw AudioUnavailableException("utterance $index not found")
        // Builds a ref spanning the whole turn with no padding. Example: marker 5000–8000 becomes
        // ref 0–3000, which sliceFromRaw reads from the track at 5000–8000.
        return sliceFromRaw(
            PronunciationClipRef(
                sessionId = sessionId,
                utteranceIndex = index,
                startMs = 0,
                endMs = marker.endMs - marker.startMs,
            ),
            0,
        )
    }

    /**
     * 清理除 keeping 外的会话目录：
     * - 整目录：超过 [CLIP_RETENTION_MS] 没有活动
     * - raw 子目录：超过 [RAW_RETENTION_MS] 没有活动
     * 活动时间 = 会话目录与 raw 子目录中最新的 lastModified。
     */
    fun purgeStale(keeping: String, nowMs: Long = System.currentTimeMillis()) {
        // A missing or unreadable root means nothing is purged.
        val children = root.listFiles() ?: return
        for (dir in children) {
            if (!dir.isDirectory || dir.name == keeping) continue
            val rawDir = File(dir, RAW_DIR)
            val lastActiveMs = maxOf(
                lastModifiedDeep(dir),
                lastModifiedDeep(rawDir),
            )
            val age = nowMs - lastActiveMs
            // The whole-directory check comes first. Example: age 2 days is over 24 hours but
            // under 30 days, so only raw is removed and clips and markers.json remain.
            when {
                age > CLIP_RETENTION_MS -> dir.deleteRecursively()
                rawDir.exists() && age > RAW_RETENTION_MS -> rawDir.deleteRecursively()
            }
        }
    }

    /** 目录本身及其直接子项中最新的 lastModified；目录不存在返回 0。 */
    private fun lastModifiedDeep(dir: File): Long {
        if (!dir.exists()) return 0L
        var newest = dir.lastModified()
        // Only one level deep: files inside subfolders count only through their folder's own
        // timestamp.
        dir.listFiles()?.forEach { newest = maxOf(newest, it.lastModified()) }
        return newest
    }

    private fun persistMarkers() {
        val sessionId = currentSessionId ?: return
        runCatching {
            markersFile(sessionId).writeText(gson.toJson(markers), Charsets.UTF_8)
        }
    }

    private fun loadMarkers(sessionId: String): List<UtteranceMarker> {
        if (sessionId == currentSessionId && markers.isNotEmpty()) return markers.toList()
        val file = markersFile(sessionId)
        if (!file.isFile) return emptyList()
        // An unreadable or malformed file, or JSON that parses to null, yields an empty list.
        return runCatching {
            gson.fromJson<List<UtteranceMarker>>(
                file.readText(Charsets.UTF_8),
                object : TypeToken<List<UtteranceMarker>>() {}.type,
            )
        }.getOrNull() ?: emptyList()
    }

    private fun markersFile(sessionId: String) = File(sessionDir(sessionId), "markers.json")

    /**
     * 从原始素材切片，区间两端各扩 paddingMs。
     * 有逐轮录音时直接切；否则按该轮标记在连续轨上定位，结束点不越过该轮的结束。
     */
    private fun sliceFromRaw(ref: PronunciationClipRef, paddingMs: Int): ByteArray {
        // Padding widens both ends. The start is clamped at 0, while the end is limited later by
        // the clip routine or the marker end.
        val startMs = maxOf(0, ref.startMs - paddingMs)
        val endMs = maxOf(0, ref.endMs) + paddingMs
        val raw = utteranceFile(ref.sessionId, ref.utteranceIndex)
        // A per-turn recording wins; the ref times are offsets into it.
        if (raw.isFile) {
            return WavClipper.clip(raw.readBytes(), startMs, endMs)
        }
        val trackFile = trackFile(ref.sessionId)
        val marker = loadMarkers(ref.sessionId).find { it.index == ref.utteranceIndex }
        if (!trackFile.isFile || marker == null) {
            throw AudioUnavailableException("no raw audio for ${ref.utteranceIndex}")
        }
        // Converts to track time and caps the end at the turn's end. Example: marker 5000–8000
        // with ref 200–1500 and padding 100 reads the track at 5100–6600.
        return readTrackRange(
            trackFile,
            marker.startMs + startMs,
            minOf(marker.startMs + endMs, marker.endMs),
        )
    }

    /** 从连续轨读 [startMs,endMs) 的 PCM 并包成 WAV。 */
    private fun readTrackRange(file: File, startMs: Int, endMs: Int): ByteArray =
        RandomAccessFile(file, "r").use { raf ->
            val header = ByteArray(44)
            raf.readFully(header)
            val format = WavClipper.sampleFormat(header)
                ?: throw WavClipper.InvalidAudioException("bad track header")
            // Treats the pair as sample rate and channel count with 2-byte samples. At 16000 Hz
            // mono that is 2 bytes per frame and 32 bytes per ms.
            val frameBytes = format.second * 2
            val bytesPerMs = format.first * frameBytes / 1_000.0
            val dataEnd = raf.length() - 44
            // Rounds, then drops to a frame boundary so a slice never splits a frame, and caps the
            // position at the data length.
            val startByte = Math.round(maxOf(0, startMs) * bytesPerMs)
                .let { it - (it % frameBytes) }
                .coerceAtMost(dataEnd)
            val endByte = Math.round(maxOf(0, endMs) * bytesPerMs)
                .let { it - (it % frameBytes) }
                .coerceAtLeast(startByte)
                .coerceAtMost(dataEnd)
            // A range that collapses after clamping throws rather than returning an empty WAV.
            if (endByte <= startByte) throw WavClipper.InvalidAudioException("empty range")
            val pcm = ByteArray((endByte - startByte).toInt())
            raf.seek(44 + startByte)
            raf.readFully(pcm)
            WavClipper.wrap(pcm, format.first, format.second)
        }

    /**
     * 从正在写入的连续轨读取 [startMs,endMs) 的 PCM，按能量求语音区间（整轨上的毫秒）。
     * 无连续轨、区间为空、读取失败或无语音时返回 null。
     */
    private fun speechBounds(startMs: Int, endMs: Int): PcmSpeechTrimmer.Bounds? {
        // Works only while the current session's track is open.
        val handle = track ?: return null
        val frameBytes = trackChannels * 2
        val bytesPerMs = trackSampleRate * frameBytes / 1_000.0
        val startByte = Math.round(maxOf(0, startMs) * bytesPerMs)
            .let { it - (it % frameBytes) }
        val endByte = Math.round(maxOf(0, endMs) * bytesPerMs)
            .let { it - (it % frameBytes) }
            .coerceAtMost(trackBytes)
        if (endByte <= startByte) return null
        return try {
            val pcm = ByteArray((endByte - startByte).toInt())
            handle.seek(44 + startByte)
            handle.readFully(pcm)
            // Trimmer bounds are relative to the range read; they are shifted back to track time,
            // and the end is capped at the requested end.
            PcmSpeechTrimmer.speechBounds(pcm, trackSampleRate, trackChannels)?.let { bound ->
                PcmSpeechTrimmer.Bounds(
                    startMs = startMs + bound.startMs,
                    endMs = minOf(endMs, startMs + bound.endMs),
                )
            }
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        /**
         * Thirty days without activity removes the whole session folder.
         */
        const val CLIP_RETENTION_MS: Long = 30L * 24 * 60 * 60 * 1000

        /**
         * One day without activity removes only the raw folder.
         */
        const val RAW_RETENTION_MS: Long = 24L * 60 * 60 * 1000

        /**
         * Milliseconds added to each side of a saved or sliced clip.
         */
        const val CLIP_PADDING_MS = 100

        private const val RAW_DIR = "raw"

        private const val CLIP_DIR = "clips"

        private const val TAG = "PronAudioStore"
    }
}
