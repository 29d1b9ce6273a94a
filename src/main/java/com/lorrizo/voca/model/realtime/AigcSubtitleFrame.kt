package com.lorrizo.voca.model.realtime

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * AIGC.Subtitle 二进制帧解码 + JSON 解析（纯逻辑，无 android 依赖）。
 *
 * 前 4 字节若全是字母则视为 magic（如 `conv`/`stat`/`subv`），载荷跳过 8 字节头；
 * 否则整段就是 JSON 本身。
 */
object AigcSubtitleFrame {

    /**
     * Payload starts right after this 8-byte header; the bytes between the magic and offset 8 are
     * never read.
     */
    private const val HEADER_LEN = 8

    /** 一帧解码后的产物：识别出的 magic（无则空串）+ 去掉头后的 UTF-8 载荷 JSON 文本。 */
    data class Frame(val magic: String, val json: String)

    /** 解析出的一条字幕候选：userId + 已 trim 的文本 + roundId（无或无效则 null）。 */
    data class Item(val userId: String, val text: String, val roundId: Long?)

    /** magic 常量。 */
    const val MAGIC_SUBTITLE = "subv"
    const val MAGIC_CONV = "conv"
    const val MAGIC_STAT = "stat"

    /**
     * 解码一帧二进制：
     *  - 前 4 字节全字母 ⇒ 识别为 magic，长度超过 [HEADER_LEN] 时载荷跳过前 [HEADER_LEN] 字节后按 UTF-8 解成 JSON；
     *  - 否则整段按 UTF-8 解成 JSON。
     */
    fun decode(bytes: ByteArray): Frame? {
        if (bytes.isEmpty()) return null
        // Any four ASCII letters count as a magic, not only the three constants below.
        val magic = if (bytes.size >= 4) String(bytes, 0, 4, Charsets.US_ASCII) else ""
        val hasKnownMagic = magic.isNotEmpty() && magic.all { it.isLetter() }
        // A magic frame of 8 bytes or fewer keeps its header in the payload, so json still starts
        // with the magic.
        val payload = if (hasKnownMagic && bytes.size > HEADER_LEN) {
            bytes.copyOfRange(HEADER_LEN, bytes.size)
        } else {
            bytes
        }
        val json = runCatching { String(payload, Charsets.UTF_8) }.getOrNull() ?: return null
        return Frame(magic = if (hasKnownMagic) magic else "", json = json)
    }

    /**
     * 解析字幕 JSON → [Item] 列表，只取 definite 且文本非空的条目。
     * 协议形态：{"data":[{"userId":..,"text":..,"definite":..,"roundId":..}, ...]}
     * @param fallbackUid 条目 userId 为空时兜底用。
     */
    fun parseItems(json: String, fallbackUid: String): List<Item> {
        val root = runCatching { JsonParser.parseString(json) }.getOrNull() as? JsonObject
            ?: return emptyList()
        val data = root.get("data") as? JsonArray ?: return emptyList()
        val out = ArrayList<Item>()
        for (el in data) {
            val obj = el as? JsonObject ?: continue
            // Only a JSON boolean true passes; a string "true" or a missing key skips the entry.
            if (!optBoolean(obj, "definite")) continue
            val text = optString(obj, "text").trim()
            if (text.isEmpty()) continue
            // Non-numeric or negative roundId becomes null rather than dropping the entry.
            val roundId = obj.get("roundId")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }
                ?.asLong?.takeIf { it >= 0 }
            out.add(Item(userId = optString(obj, "userId").ifBlank { fallbackUid }, text = text, roundId = roundId))
        }
        return out
    }

    private fun optBoolean(obj: JsonObject, key: String): Boolean {
        val e = obj.get(key) ?: return false
        return e.isJsonPrimitive && e.asJsonPrimitive.isBoolean && e.asBoolean
    }

    private fun optString(obj: JsonObject, key: String): String {
        val e = obj.get(key) ?: return ""
        // Numbers come back in string form; objects, arrays and JSON null give "", so the fallback
        // uid applies.
        return if (e.isJsonPrimitive) e.asString else ""
    }
}
