package app.avatar.call

import com.lorrizo.voca.model.vo.ChatMessage
import com.lorrizo.voca.model.vo.ChatRole
import app.push.core.PushMessageUtil

/** Transcript of the call: messages are upserted by item id; AI text updates are joined onto the existing text. */
internal class ChatTranscript {
    /**
     * messages is only appended to or replaced in place, so the positions in indexById stay valid.
     */
    val messages = ArrayList<ChatMessage>()
    val indexById = HashMap<String, Int>()
    /**
     * Order ids for new messages. currentTurn, reserved when the user's turn starts, is used by at
     * most one new user message, then cleared, so the user's line sorts before the reply to it.
     */
    var nextTurn = 0L
    var currentTurn: Long? = null

    /**
     * Returns a new list sorted by the comparator, because insertion order is not display order.
     */
    fun snapshot(): List<ChatMessage> =
        messages.sortedWith(ChatMessageOrderComparator())

    fun find(itemId: String): ChatMessage? = indexById[itemId]?.let { messages[it] }

    /** Upsert transcript; returns a new snapshot list, or null if no change. */
    fun append(itemId: String, text: String, forUser: Boolean): List<ChatMessage>? {
        val trimmed = text.trim()
        // Blank text never creates or changes a message.
        if (trimmed.isEmpty()) return null
        val idx = indexById[itemId]
        if (idx == null) {
            // A new user message takes the pending order id when one is set.
            val orderId = if (forUser && currentTurn != null) {
                currentTurn!!.also { currentTurn = null }
            } else {
                nextTurn++
            }
            indexById[itemId] = messages.size
            messages.add(
                ChatMessage(
                    id = itemId,
                    role = if (forUser) ChatRole.USER else ChatRole.AI,
                    text = trimmed,
                    tsMs = 0L,
                    order = orderId,
                ),
            )
        } else {
            val m = messages[idx]
            // User text replaces the old text. AI text is joined onto it, unless the old text is
            // blank.
            val merged = if (forUser || m.text.isBlank()) {
                trimmed
            } else {
                PushMessageUtil.joinText(m.text, trimmed)
            }
            // Returns null when nothing changed, so callers can skip updating.
            if (merged == m.text) return null
            messages[idx] = if (forUser) {
                // A changed user text also drops its translation, audio URL and translating flag.
                // AI text drops only the translation.
                m.copy(text = merged, translation = null, isTranslating = false)
            } else {
                m.copy(text = merged, translation = null)
            }
        }
        return snapshot()
    }
}
