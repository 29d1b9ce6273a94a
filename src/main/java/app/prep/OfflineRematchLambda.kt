/*
 * Uploads a recorded audio file to the ASR endpoint as a multipart "file" part with a WAV media
 * type, using the session's language, and returns the trimmed text. A thrown error is logged and
 * gives null, while a response without data or text gives an empty string.
 */
package app.prep

import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.network.AppGraph
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

internal class OfflineRematchLambda(
    private val audioFile: File,
    private val recordingSession: PrepRecordingSession,
) : suspend () -> String? {
    override suspend fun invoke(): String? = runCatching {
        val body = audioFile.asRequestBody("audio/wav".toMediaType())
        val part = MultipartBody.Part.createFormData("file", audioFile.name, body)
        AppGraph.api.volceAsr(recordingSession.language, part).data?.text?.trim().orEmpty()
    }.onFailure { Logger.w("PrepRecordingSession", "offline rematch failed: ${it.message}") }.getOrNull()
}
