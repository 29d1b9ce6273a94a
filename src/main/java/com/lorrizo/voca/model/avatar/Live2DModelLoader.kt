/*
 * Reads a Live2D model manifest JSON from app assets and deserializes it with Gson into
 * Live2DModelManifest on the IO dispatcher, keeping file reads off the caller's thread.
 * loadDefault only delegates to loadFromAssets with the bundled model's directory and name.
 */
package com.lorrizo.voca.model.avatar

import android.content.Context
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Parses Live2D manifests (`*.model3.json`) from assets on a background dispatcher.
 */
class Live2DModelLoader(
    private val context: Context,
    private val gson: Gson = Gson(),
) {
    suspend fun loadDefault(): Live2DModelManifest = loadFromAssets(DEFAULT_MODEL_DIR, DEFAULT_MODEL_NAME)

    suspend fun loadFromAssets(modelDir: String, modelName: String): Live2DModelManifest =
        withContext(Dispatchers.IO) {
            // With the defaults this gives live2d/voca9_4/voca9_4.model3.json.
            val path = "$modelDir/$modelName.model3.json"
            context.assets.open(path).use { input ->
                val json = input.readBytes().toString(Charsets.UTF_8)
                // Gson returns null for empty input, so that case becomes an IllegalStateException
                // naming the path.
                gson.fromJson(json, Live2DModelManifest::class.java)
                    ?: error("Live2D model manifest parsed to null at $path")
            }
        }

    companion object {
        const val DEFAULT_MODEL_DIR: String = "live2d/voca9_4"
        const val DEFAULT_MODEL_NAME: String = "voca9_4"
    }
}
