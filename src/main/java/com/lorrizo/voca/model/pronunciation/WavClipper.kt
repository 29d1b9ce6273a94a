/*
 * Reads and rewrites PCM16 RIFF/WAVE byte arrays in a stateless object. findChunk walks the RIFF
 * chunk list and returns a chunk body's byte range, parseFormat reads the fmt fields from that
 * range, and readLe/putLe handle little-endian integers. clip, durationMs, sampleFormat and
 * normalizePeak all start from these two lookups. clip and wrap emit fresh canonical 44-byte
 * headers through header, while normalizingSizes patches the size fields of such a header in place
 * on a copy.
 */
package com.lorrizo.voca.model.pronunciation

import kotlin.math.roundToInt

/**
 * RIFF/WAVE 操作：按时间段裁切 PCM 音频 / 对整轨音频做峰值归一化。
 *
 * [clip]：按 PCM 帧边界裁切。只做块遍历 + 头部重写，payload 直接按块范围拷贝。
 *
 * [normalizePeak]：一趟扫描峰值 + 一趟增益，线性归一到 [NORMALIZE_TARGET_PEAK]，增益不超过
 * [NORMALIZE_MAX_GAIN]，输出与输入等长。
 *
 * 仅识别 PCM16 的 `fmt ` + `data` 块布局。
 */
object WavClipper {
    /** 归一化峰值上限（PCM16，留一点余量防削顶）。 */
    const val NORMALIZE_TARGET_PEAK = 29_200 // ≈ 0.89 FS

    /** 归一化增益上限——不把底噪放大到满刻度。 */
    const val NORMALIZE_MAX_GAIN = 8.0

    /** 标准 PCM WAV 头部长度（字节）。 */
    const val HEADER_SIZE = 44

    /**
     * Subclasses IllegalArgumentException, so callers catching that type also catch it.
     */
    class InvalidAudioException(message: String) : IllegalArgumentException(message)

    /** 裁切 [startMs, endMs) 半开区间，起止点按 PCM 帧对齐。 */
    fun clip(wav: ByteArray, startMs: Int, endMs: Int): ByteArray {
        val fmt = parseFormat(wav) ?: throw InvalidAudioException("not a pcm wav")
        val data = findChunk(wav, "data") ?: throw InvalidAudioException("no data chunk")
        val payloadStart = data.first
        val bytesPerFrame = fmt.bytesPerFrame
        if (bytesPerFrame <= 0 || fmt.sampleRate <= 0) throw InvalidAudioException("bad format")
        val bytesPerMs = fmt.sampleRate.toDouble() * bytesPerFrame / 1000.0
        val payloadLen = data.last - payloadStart + 1
        val startByte = Math.round(maxOf(0, startMs) * bytesPerMs).toInt()
        val endByte = Math.round(maxOf(0, endMs) * bytesPerMs).toInt()
        /**
         * A start past the payload is clamped to its end, which then makes the range empty and
         * throws.
         */
        val alignedStart = (startByte - startByte % bytesPerFrame).coerceAtMost(payloadLen)
        val requestedEnd = endByte - endByte % bytesPerFrame
        /**
         * An end past the payload is cut to the payload length, and an end before the start
         * becomes the start.
         */
        val alignedEnd = requestedEnd.coerceAtLeast(alignedStart).coerceAtMost(payloadLen)
        if (alignedEnd <= alignedStart) throw InvalidAudioException("empty range")
        return wrap(wav.copyOfRange(payloadStart + alignedStart, payloadStart + alignedEnd), fmt.sampleRate, fmt.channels)
    }

    /** 把裸 PCM16 包成 WAV。 */
    fun wrap(pcm: ByteArray, sampleRate: Int, channels: Int): ByteArray = header(pcm.size, sampleRate, channels) + pcm

    private fun parseFormat(wav: ByteArray): Format? {
        val chunk = findChunk(wav, "fmt ") ?: return null
        val body = chunk.first
        // The standard PCM fmt body is at least 16 bytes: channels at offset 2, sample rate at 4,
        // bits per sample at 14.
        if (chunk.last - body + 1 < 16) return null
        return Format(
            channels = readLe(wav, body + 2, 2),
            sampleRate = readLe(wav, body + 4, 4),
            bitsPerSample = readLe(wav, body + 14, 2)
        )
    }

    /** data 块的时长（毫秒）；格式无法识别时返回 null。 */
    fun durationMs(wav: ByteArray): Int? {
        val fmt = parseFormat(wav) ?: return null
        val data = findChunk(wav, "data") ?: return null
        val bytesPerFrame = fmt.bytesPerFrame
        if (bytesPerFrame <= 0 || fmt.sampleRate <= 0) return null
        // Long math avoids overflow on large payloads; 32000 bytes at 16 kHz mono 16-bit gives
        // 1000 ms.
        return ((data.last - data.first + 1).toLong() * 1000L / (fmt.sampleRate.toLong() * bytesPerFrame)).toInt()
    }

    /**
     * 把 WAV 头部的 RIFF / data 尺寸改成与实际 PCM 长度一致。
     *
     * 已自洽时不复制，直接返回原数组。
     */
    fun normalizingSizes(wav: ByteArray): ByteArray {
        // Handles only the canonical layout with data at offset 36; anything else is returned
        // unchanged.
        if (wav.size < 44 || String(wav, 36, 4, Charsets.US_ASCII) != "data") return wav
        val pcm = wav.size - 44
        if (readLe(wav, 40, 4) == pcm) return wav
        return wav.copyOf().also {
            // Example: a 1044-byte array has 1000 PCM bytes, so the RIFF size becomes 1036.
            putLe(it, 4, 36 + pcm, 4)
            putLe(it, 40, pcm, 4)
        }
    }

    /** 返回 (采样率, 声道数)；格式无法识别时返回 null。 */
    fun sampleFormat(wav: ByteArray): Pair<Int, Int>? {
        val fmt = parseFormat(wav) ?: return null
        return Pair(fmt.sampleRate, fmt.channels)
    }

    /**
     * 整轨峰值归一化（见类头）。全静音或增益不大于 1 时原样返回；非预期格式（缺块、非 16-bit）也原样返回。
     */
    fun normalizePeak(wav: ByteArray): ByteArray {
        val fmt = parseFormat(wav) ?: return wav
        val data = findChunk(wav, "data") ?: return wav
        val dataStart = data.first
        val dataEnd = data.last
        if (fmt.bitsPerSample != 16) return wav
        // 按 16-bit 有符号样本读取（奇数尾字节不计入）
        fun sampleAt(i: Int): Int = readLe(wav, i, 2).toShort().toInt()
        var peak = 0
        var i = dataStart
        // i + 1 <= dataEnd leaves out a trailing odd byte.
        while (i + 1 <= dataEnd) {
            peak = maxOf(peak, kotlin.math.abs(sampleAt(i)))
            i += 2
        }
        if (peak == 0) return wav // 全静音：不放大底噪
        // Example: peak 10000 gives gain 2.92; peak 2000 would give 14.6, capped at 8; peak 30000
        // gives 0.97, and the input is returned unchanged.
        val gain = minOf(NORMALIZE_MAX_GAIN, NORMALIZE_TARGET_PEAK.toDouble() / peak)
        if (gain <= 1.0) return wav // 已够响：不再放大
        val out = wav.copyOf()
        i = dataStart
        while (i + 1 <= dataEnd) {
            // Clamping keeps rounding at full scale inside the signed 16-bit range.
            val scaled = (sampleAt(i) * gain).roundToInt().coerceIn(-32768, 32767)
            putLe(out, i, scaled, 2)
            i += 2
        }
        return out
    }

    data class Format(val channels: Int, val sampleRate: Int, val bitsPerSample: Int) {
        /**
         * Stereo 16-bit gives 4 bytes per frame.
         */
        val bytesPerFrame: Int get() = channels * bitsPerSample / 8
    }

    /** 块遍历（奇数尺寸的块按偶数对齐）：找 [id] 块 body 的字节下标范围。 */
    private fun findChunk(wav: ByteArray, id: String): IntRange? {
        if (wav.size <= 12 || String(wav, 0, 4, Charsets.US_ASCII) != "RIFF") return null
        var i = 12
        while (i + 8 <= wav.size) {
            val chunkId = String(wav, i, 4, Charsets.US_ASCII)
            val size = readLe(wav, i + 4, 4)
            // A size of 2^31 or more reads as negative and ends the walk.
            if (size < 0 || i + 8 > wav.size) return null
            val bodyStart = i + 8
            // A body claiming more bytes than remain is cut at the end of the array.
            val bodyEnd = minOf(bodyStart.toLong() + size, wav.size.toLong()).toInt()
            // An empty chunk counts as absent.
            if (chunkId == id) return if (bodyEnd > bodyStart) bodyStart until bodyEnd else null
            // Odd-sized chunks are followed by one pad byte.
            i += 8 + size + size % 2
        }
        return null
    }

    private fun readLe(bytes: ByteArray, offset: Int, width: Int): Int {
        // Reads outside the array return 0 instead of throwing, which leads callers into their
        // bad-format paths.
        if (offset < 0 || offset + width > bytes.size) return 0
        var value = 0
        for (i in 0 until width) value = value or ((bytes[offset + i].toInt() and 0xFF) shl (8 * i))
        return value
    }

    private fun putLe(bytes: ByteArray, offset: Int, value: Int, width: Int) {
        for (i in 0 until width) bytes[offset + i] = ((value shr (8 * i)) and 0xFF).toByte()
    }

    /** PCM16 WAV 的 44 字节头部。 */
    fun header(payloadBytes: Int, sampleRate: Int, channels: Int): ByteArray {
        // 16-bit samples, so each frame is 2 bytes per channel.
        val blockAlign = channels * 2
        return ByteArray(44).also { bytes ->
            "RIFF".toByteArray(Charsets.US_ASCII).copyInto(bytes, 0)
            putLe(bytes, 4, 36 + payloadBytes, 4)
            "WAVE".toByteArray(Charsets.US_ASCII).copyInto(bytes, 8)
            "fmt ".toByteArray(Charsets.US_ASCII).copyInto(bytes, 12)
            // The fmt chunk size is 16, and format code 1 means integer PCM.
            putLe(bytes, 16, 16, 4)
            putLe(bytes, 20, 1, 2)
            putLe(bytes, 22, channels, 2)
            putLe(bytes, 24, sampleRate, 4)
            // The byte rate is sampleRate times blockAlign; 16000 Hz mono gives 32000.
            putLe(bytes, 28, sampleRate * blockAlign, 4)
            putLe(bytes, 32, blockAlign, 2)
            putLe(bytes, 34, 16, 2)
            "data".toByteArray(Charsets.US_ASCII).copyInto(bytes, 36)
            putLe(bytes, 40, payloadBytes, 4)
        }
    }
}
