/*
 * Picks one of two jobs by taskKind and casts the untyped target and input to match it, so a pair
 * that does not fit the kind throws ClassCastException before any work is done. Kind 0 reads
 * 16-bit little-endian PCM, boosts it with clipping, wraps it through WavClipper as 16000 Hz mono
 * and writes it to the target file. Other kinds decode the background's scene resource with the
 * activity's resources.
 */
package app.call

import android.graphics.BitmapFactory
import com.lorrizo.voca.model.avatar.AvatarBackground
import com.lorrizo.voca.model.pronunciation.WavClipper
import com.lorrizo.voca.module.avatar.AvatarStyleEditActivity

/**
 * 0：把 16 位 PCM 放大 3 倍后写成 WAV 文件并返回该文件；
 * 其余：解码头像背景的场景图，失败时返回 null。
 */
class AvatarAssetTask(
    private val taskKind: Int,
    private val receiver: AudioRecorder?,
    private val target: Any?,
    private val input: Any?,
) {
    fun run(): Any? {
        return when (taskKind) {
            0 -> {
                val out = target as java.io.File
                val pcm16 = input as ByteArray
            // Input longer than 2880000 bytes is truncated rather than rejected, and shorter input
            // is used as is without copying.
            val source = if (pcm16.size > 2880000) {
                pcm16.copyOf(2880000)
            } else {
                pcm16
            }
            val amplified = ByteArray(source.size)
            var i = 0
            // 小端 16 位采样放大 3 倍并截断到 Short 范围
            while (i < source.size - 1) {
                // For example, the bytes 0x00 and 0x40 give 16384, and times 3 that is 49152,
                // which clips to 32767; with an odd length the loop skips the last byte, which
                // stays zero.
                val sample = (((source[i + 1].toInt() shl 8) or (source[i].toInt() and 0xFF)).toShort() * 3.0f).toInt()
                val clipped = sample.coerceIn(-32768, 32767)
                amplified[i] = (clipped and 0xFF).toByte()
                amplified[i + 1] = ((clipped shr 8) and 0xFF).toByte()
                i += 2
            }
            // Missing parent directories are created first so that writing to a fresh path has
            // somewhere to go.
            out.parentFile?.mkdirs()
            out.writeBytes(WavClipper.wrap(amplified, 16000, 1))
            out
            }
            else -> {
                val activity = target as AvatarStyleEditActivity
                val background = input as AvatarBackground
            try {
                BitmapFactory.decodeResource(activity.resources, background.sceneRes)
            } catch (e: Throwable) {
                // 解码失败时返回 null
                null
            }
            }
        }
    }
}
