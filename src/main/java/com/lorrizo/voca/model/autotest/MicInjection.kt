package com.lorrizo.voca.model.autotest

/**
 * Auto-test 的音频注入开关：设置了 [source] 且其处于激活状态时，
 * 用脚本提供的 PCM 数据覆盖传入的音频缓冲区。
 */
object MicInjection {
    enum class Channel { RTC, LOCAL }
    interface Source {
        fun isActive(): Boolean
        fun read(channel: Channel, buf: ByteArray, len: Int)
    }

    @Volatile
    var source: Source? = null

    /** 用 RTC 通道数据覆盖 buf；只在 source 激活时替换，替换后返回 true。 */
    fun overwriteRtc(buf: ByteArray, len: Int): Boolean {
        // Read the volatile field once so a concurrent change cannot swap sources between the
        // check and the read.
        val s = source ?: return false
        if (!s.isActive()) return false
        s.read(Channel.RTC, buf, len)
        return true
    }

    /** 用 LOCAL 通道数据覆盖 buf；只在 source 激活时替换。 */
    fun overwriteLocal(buf: ByteArray, len: Int) {
        val s = source ?: return
        if (!s.isActive()) return
        s.read(Channel.LOCAL, buf, len)
    }

    /** Short[] 形式：读取 n 个小端 16 位采样写入 buf。 */
    fun overwriteLocal(buf: ShortArray, n: Int) {
        val s = source ?: return
        if (!s.isActive()) return
        val tmp = ByteArray(n * 2)
        s.read(Channel.LOCAL, tmp, n * 2)
        // Samples are little-endian: bytes 0x34, 0x12 become 0x1234; masking with 0xFF stops a
        // negative low byte from sign-extending.
        for (i in 0 until n) {
            val lo = tmp[i * 2].toInt() and 0xFF
            val hi = tmp[i * 2 + 1].toInt() and 0xFF
            buf[i] = ((hi shl 8) or lo).toShort()
        }
    }

    fun isActive(): Boolean = source?.isActive() == true
}
