package com.lorrizo.voca.model.avatar

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the packaged avatar catalogues and keeps the saved style in app-private storage.
 */
class AvatarStyleLocalSource(
    private val context: Context,
    private val gson: Gson = Gson(),
) {

    /** The packaged colour / decorate catalogue. Throws if the asset is missing or malformed. */
    suspend fun loadStaticData(): AvatarStyleData = withContext(Dispatchers.IO) {
        // Decoded explicitly as UTF-8, so the result does not depend on the platform default
        // charset. Gson yields null for an empty asset, which becomes an error.
        val json = context.assets.open(ASSET_STYLE).use { it.readBytes().toString(Charsets.UTF_8) }
        gson.fromJson(json, AvatarStyleData::class.java)
            ?: error("avatar_style.json parsed to null")
    }

    /** The packaged voice catalogue. */
    suspend fun loadLocalVoices(): List<Voice> = withContext(Dispatchers.IO) {
        val json = context.assets.open(ASSET_VOICES).use { it.readBytes().toString(Charsets.UTF_8) }
        // The TypeToken keeps the element type through erasure. An empty asset gives an empty list
        // instead of null.
        gson.fromJson<List<Voice>>(json, object : TypeToken<List<Voice>>() {}.type) ?: emptyList()
    }

    /** The previously saved style, or `null` when none has been saved yet. */
    suspend fun loadSavedStyle(): AvatarStyle? = withContext(Dispatchers.IO) {
        val file = styleFile()
        if (!file.exists()) return@withContext null
        // A read failure is passed on as null rather than thrown.
        val json = runCatching { file.readText() }.getOrNull()
        AvatarStyle.fromJsonOrNull(json, gson)
    }

    /**
     * Write-to-temp-then-rename so a crash mid-write can never leave a half-written file behind.
     * Returns whether the rename succeeded; `false` on any error.
     */
    suspend fun saveStyle(style: AvatarStyle): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            val target = styleFile()
            // The temp file sits in the same directory as the target, so the rename never crosses
            // filesystems.
            val temp = File(context.filesDir, "$STYLE_FILENAME.tmp")
            temp.writeText(style.toJson(gson), Charsets.UTF_8)
            temp.renameTo(target)
        }.getOrDefault(false)
    }

    /** Wipe the saved style. */
    suspend fun clearSavedStyle() = withContext(Dispatchers.IO) {
        val file = styleFile()
        if (file.exists()) file.delete()
    }

    private fun styleFile(): File = File(context.filesDir, STYLE_FILENAME)

    private companion object {
        private const val STYLE_FILENAME = "avatar_style.json"
        private const val ASSET_STYLE = "avatar/avatar_style.json"
        private const val ASSET_VOICES = "avatar/voices.json"
    }
}
