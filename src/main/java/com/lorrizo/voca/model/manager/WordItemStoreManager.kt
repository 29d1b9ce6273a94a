/*
 * Stores vocabulary WordItems as JSON strings in DbStore under keys of the form
 * "word_item:<lang>:<normalized word>", where lang comes from the stored user answers. Each
 * language-scoped call first resolves the language, then runs the one-time migration, then
 * normalizes the word to build the key. If the language or the normalized word is missing, the
 * call returns false, null or an empty list. getAllAnyLang and clearAll scan the whole prefix
 * across languages without migrating, and the Blocking variants wrap the suspend calls in
 * runBlocking.
 */
package com.lorrizo.voca.model.manager

import com.google.gson.Gson
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.db.KvEntity
import com.lorrizo.voca.model.vo.WordItem
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import java.util.Locale

object WordItemStoreManager {
    private const val PREFIX = "word_item:"
    /**
     * This key does not start with PREFIX, so prefix scans and clearAll never see it, and it stays
     * set after clearing.
     */
    private const val MIGRATED_FLAG = "word_item_lang_migrated"
    private val gson: Gson by lazy {
        Gson()
    }

    @JvmStatic
    suspend fun add(item: WordItem): Boolean {
        val lang = resolveLang() ?: return false
        ensureMigrated(lang)
        val normalized = normalizeWord(item.word)
        if (normalized.isEmpty()) return false
        val key = buildKey(lang, normalized)
        // An existing key makes add return false without overwriting, so " Apple " and "apple"
        // count as the same word.
        if (DbStore.exists(key)) {
            return false
        }
        // For " Apple " with lang "en", the key is "word_item:en:apple" while the payload keeps
        // word "Apple", with lang forced to "en".
        val payload = gson.toJson(item.copy(word = item.word.trim(), lang = lang))
        DbStore.putString(key, payload)
        return true
    }

    @JvmStatic
    fun addBlocking(item: WordItem): Boolean = runBlocking { add(item) }

    @JvmStatic
    suspend fun contains(word: String): Boolean {
        val lang = resolveLang() ?: return false
        ensureMigrated(lang)
        val normalized = normalizeWord(word)
        if (normalized.isEmpty()) return false
        return DbStore.exists(buildKey(lang, normalized))
    }

    @JvmStatic
    fun containsBlocking(word: String): Boolean = runBlocking { contains(word) }

    @JvmStatic
    suspend fun remove(word: String): Boolean {
        val lang = resolveLang() ?: return false
        ensureMigrated(lang)
        val normalized = normalizeWord(word)
        if (normalized.isEmpty()) return false
        return DbStore.remove(buildKey(lang, normalized))
    }

    @JvmStatic
    fun removeBlocking(word: String): Boolean = runBlocking { remove(word) }

    @JvmStatic
    suspend fun getAll(): List<WordItem> {
        val lang = resolveLang() ?: return emptyList()
        ensureMigrated(lang)
        // Int.MAX_VALUE serves as the limit so that every entry under the language prefix is
        // returned.
        val entities = DbStore.listByPrefix(langPrefix(lang), Int.MAX_VALUE)
        return entities
            .filter { isLangItem(it) }
            .sortedWith(compareBy<KvEntity> { it.updatedAt }.reversed())
            .mapNotNull { entity ->
                parseLangItem(entity)
            }
    }

    @JvmStatic
    fun getAllBlocking(): List<WordItem> = runBlocking { getAll() }

    @JvmStatic
    suspend fun getByWord(word: String): WordItem? {
        val lang = resolveLang() ?: return null
        ensureMigrated(lang)
        val normalized = normalizeWord(word)
        if (normalized.isEmpty()) return null
        val raw = DbStore.getString(buildKey(lang, normalized), null) ?: return null
        // A payload that cannot be parsed yields null, the same result as a missing key.
        return runCatching { gson.fromJson(raw, WordItem::class.java) }.getOrNull()
    }

    @JvmStatic
    fun getByWordBlocking(word: String): WordItem? = runBlocking { getByWord(word) }

    @JvmStatic
    suspend fun getAllAnyLang(): List<WordItem> {
        // PREFIX covers every language's keys, so this returns items of all languages, plus any
        // pre-migration entries, since no migration runs here.
        val entities = DbStore.listByPrefix(PREFIX, Int.MAX_VALUE)
        return entities
            .filter { isAnyLangItem(it) }
            .sortedWith(compareBy<KvEntity> { it.updatedAt }.reversed())
            .mapNotNull { entity ->
                parseAnyLangItem(entity)
            }
    }

    @JvmStatic
    suspend fun clearAll() {
        val entities = DbStore.listByPrefix(PREFIX, Int.MAX_VALUE)
        // This removes the entries of every language.
        entities.forEach { DbStore.remove(it.k) }
    }

    @JvmStatic
    fun clearAllBlocking() {
        runBlocking {
            clearAll()
        }
    }

    private fun normalizeWord(word: String): String {
        // Locale.ROOT keeps lower-casing independent of the device locale.
        return word.trim().lowercase(Locale.ROOT)
    }

    private fun buildKey(lang: String, normalizedWord: String): String {
        return langPrefix(lang) + normalizedWord
    }

    private fun langPrefix(lang: String): String {
        return "$PREFIX$lang:"
    }

    private fun isLangItem(entity: KvEntity): Boolean {
        // Only entries with type 0 and a non-blank string value are kept.
        return entity.type == 0 && !entity.sVal.isNullOrBlank()
    }

    private fun isAnyLangItem(entity: KvEntity): Boolean {
        return entity.type == 0 && !entity.sVal.isNullOrBlank()
    }

    private fun parseLangItem(entity: KvEntity): WordItem? {
        val raw = entity.sVal
        return runCatching { gson.fromJson(raw, WordItem::class.java) }.getOrNull()
    }

    private fun parseAnyLangItem(entity: KvEntity): WordItem? {
        val raw = entity.sVal
        return runCatching { gson.fromJson(raw, WordItem::class.java) }.getOrNull()
    }

    // One-time move of all stored entries into the given language's key space.
    private suspend fun ensureMigrated(lang: String) {
        if (DbStore.getBoolean(MIGRATED_FLAG, false)) {
            return
        }
        val entities = DbStore.listByPrefix(PREFIX, Int.MAX_VALUE)
        entities.forEach { entity ->
            if (entity.type != 0) return@forEach
            val raw = entity.sVal
            if (raw.isNullOrBlank()) return@forEach
            // A key such as "word_item:apple" yields "apple" and moves to "word_item:en:apple"
            // when lang is "en".
            val wordFromKey = entity.k.removePrefix(PREFIX)
            val newKey = buildKey(lang, wordFromKey)
            val migrated = runCatching {
                val item = gson.fromJson(raw, WordItem::class.java)
                gson.toJson(item.copy(lang = lang))
            }.getOrNull() ?: raw
            // The new key is written before the old one is removed.
            DbStore.putString(newKey, migrated)
            DbStore.remove(entity.k)
        }
        // The flag is set only after the loop completes.
        DbStore.putBoolean(MIGRATED_FLAG, true)
    }

    // Target language from the stored user answers, trimmed and lower-cased; null if absent or empty.
    private suspend fun resolveLang(): String? {
        // With no stored answers the result is null, and callers return before any migration runs.
        val raw = DbStore.getString("user_answers") ?: return null
        val targetLang = runCatching {
            // optString returns an empty string for a missing field, which takeIf turns into null,
            // and malformed JSON is caught by runCatching.
            JSONObject(raw).optString("target_lang")
        }.getOrNull()
        return targetLang?.trim()?.lowercase(Locale.ROOT)?.takeIf { it.isNotEmpty() }
    }
}
