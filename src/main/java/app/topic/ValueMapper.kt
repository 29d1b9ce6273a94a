/*
 * Works as a function object whose kind picks one transform of p1 using arg. The transforms update
 * hints or translations on message copies, run key-value DAO calls on a connection, update session
 * state, build a string, or show a user bubble.
 */
package app.topic

import androidx.sqlite.SQLiteConnection
import com.lorrizo.helper.db.KvDao_Impl
import com.lorrizo.request.SessionState
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.vo.ChatMessage
import com.lorrizo.voca.widgets.CallBubbleDialogFragment
import com.lorrizo.voca.widgets.CallBubbleView

/** 按 [kind] 把 [arg] 应用到传入的值上 */
class ValueMapper(val arg: String?, val kind: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        // Each branch casts p1, and arg where used, without checking, so a type that does not
        // match kind, or a null arg in a cast branch, throws.
        return when (kind) {
            0 -> {
                (p1 as TopicChatMessage).copy(hintState = LoadState.EXPANDED, hintText = arg.orEmpty())
            }
            1 -> {
                val t = (p1 as TopicChatMessage)
                val text = arg
                // A null or blank arg clears the translation. Otherwise the translation is set and
                // made visible.
                if (text.isNullOrBlank()) t.copy(translation = null)
                else t.copy(translation = text, isTranslationVisible = true)
            }
            2 -> KvDao_Impl.runDelete(arg as String, p1 as SQLiteConnection)
            3 -> KvDao_Impl.runExists(arg as String, p1 as SQLiteConnection)
            4 -> KvDao_Impl.runGet(arg as String, p1 as SQLiteConnection)
            5 -> AppGraph.applyGuestIdentity(arg as String, p1 as SessionState)
            6 -> AppGraph.applyTargetLang(arg as String, p1 as SessionState)
            7 -> CallBubbleDialogFragment.showUserOnBubble(arg as String, p1 as CallBubbleView)
            8 -> {
                val a = arg as String
                val b = p1 as String
                // For arg "abc" and p1 "  ", p1 is blank and 2 < 3, so the result is "abc". For p1
                // "hi", the result is "abchi".
                if (b.isBlank()) { if (b.length < a.length) a else b } else a + b
            }
            9 -> {
                val m = (p1 as ChatMessage)
                val text = arg
                // Kind 9 and every other kind behave the same. isTranslating is always cleared,
                // and a blank arg leaves the existing translation unchanged.
                if (text.isNullOrBlank()) m.copy(isTranslating = false)
                else m.copy(isTranslating = false, translation = text, isTranslationVisible = true)
            }
            else -> {
                val m = (p1 as ChatMessage)
                val text = arg
                if (text.isNullOrBlank()) m.copy(isTranslating = false)
                else m.copy(isTranslating = false, translation = text, isTranslationVisible = true)
            }
        }
    }
}
