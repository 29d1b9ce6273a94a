/*
 * Builds client events for a realtime session as JSON text, each with a new random event_id. Most
 * builders use JSONObject, which escapes values. The JsonObject overload of sessionUpdate instead
 * inserts the object's own JSON text into a template. greeting reuses responseCreate, with
 * instructions that ask for text to be spoken verbatim.
 */
package com.lorrizo.voca.model.realtime.aoq

import com.google.gson.JsonObject
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * AOQ 实时会话的客户端事件构造。
 *
 * 每条事件必带 event_id（evt_ 前缀）。
 */
object AoqClientEvent {

    /**
     * A lowercase random UUID after the prefix gives each call a distinct id.
     */
    private fun eventId(): String =
        "evt_" + UUID.randomUUID().toString().lowercase()

    /** 更新会话配置，[session] 为 session 对象。 */
    fun sessionUpdate(session: JsonObject): String =
        """{"event_id":"${eventId()}","type":"session.update","session":$session}"""

    /** 更新会话配置，[key] 为 session 的属性名，[value] 为其字符串值。 */
    fun sessionUpdate(key: String, value: String): String =
        JSONObject()
            .put("event_id", eventId())
            .put("type", "session.update")
            .put("session", JSONObject().put(key, value))
            .toString()

    /** 添加用户输入文本。 */
    fun createUserText(text: String): String {
        // The content array holds a single input_text part.
        val content = JSONArray().put(JSONObject().put("type", "input_text").put("text", text))
        val item = JSONObject().put("type", "message").put("role", "user").put("content", content)
        return JSONObject()
            .put("event_id", eventId())
            .put("type", "conversation.item.create")
            .put("item", item)
            .toString()
    }

    /** 主动问候：以 response.create 的 instructions 让 AI 逐字说出 [text]。 */
    fun greeting(text: String, cameraOn: Boolean = false): String = responseCreate(greetingInstructions(text, cameraOn))

    /** [cameraOn] 时额外说明这句开场与摄像头画面无关。 */
    internal fun greetingInstructions(text: String, cameraOn: Boolean): String = when {
        // The user's text goes at the end after a colon, so the camera note is read before the
        // scripted line.
        cameraOn -> "The following line is the scripted opening of this lesson. It is not about the " +
            "user's camera picture, so the camera rules do not apply to it, even if it mentions " +
            "looking at or finding something. Say it to the user exactly as written, verbatim, " +
            "and nothing else: $text"
        else -> "Say exactly the following to the user, verbatim, and nothing else: $text"
    }

    /** 清空输入音频缓冲区。 */
    fun inputAudioBufferClear(): String =
        JSONObject().put("event_id", eventId()).put("type", "input_audio_buffer.clear").toString()

    /** 取消进行中的回复。 */
    fun responseCancel(): String =
        JSONObject().put("event_id", eventId()).put("type", "response.cancel").toString()

    /** 触发一轮回复，[instructions] 非空白时随本轮下发。 */
    fun responseCreate(instructions: String? = null): String {
        val json = JSONObject().put("event_id", eventId()).put("type", "response.create")
        // For example, responseCreate("  ") yields only event_id and type, with no response
        // object.
        if (!instructions.isNullOrBlank()) json.put("response", JSONObject().put("instructions", instructions))
        return json.toString()
    }

}
