// CombinedContext is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.topic

import com.lorrizo.voca.model.realtime.EngineHandoff
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import com.lorrizo.voca.model.realtime.RtcProvider
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.ThreadContextElement

class ContextFoldLambda(private val variant: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? = when (variant) {
        0 -> { p1 as String; p2 as Int; Unit }
        1 -> EngineHandoff.handoffToIgnore(p1 as RtcProvider, p2 as Throwable)
        2 -> RealtimeCallSession.handoffFailed(p1 as RtcProvider, p2 as Throwable)
        3 -> p1 as Boolean
        // Plain context addition: an element with the same key is replaced.
        4, 5 -> (p1 as CoroutineContext).plus(p2 as CoroutineContext.Element)
        6 -> p1 == p2
        // A zero accumulator becomes the first thread-context element itself. A non-Int accumulator counts as
        // 1, so the next match gives 2.
        7 -> if (p2 is ThreadContextElement<*>) { val i = p1 as? Int ?: 1; if (i == 0) p2 else i + 1 } else p1
        8 -> p1 as ThreadContextElement<*>? ?: (p2 as? ThreadContextElement<*>)
        // kotlinx's own thread-state fold: its state type is private to kotlinx, which runs that
        // fold itself, so the state is handed back unchanged.
        9 -> p1
        // The separator appears only between elements, e.g. "" then A then B gives "A, B".
        10 -> { val s = p1 as String; val element = p2 as CoroutineContext.Element; if (s.isEmpty()) element.toString() else "$s, $element" }
        else -> (p1 as CoroutineContext).let { acc -> val e = p2 as CoroutineContext.Element; val m = acc.minusKey(e.key); if (m === EmptyCoroutineContext) e else { val i = m[ContinuationInterceptor]; if (i == null) CombinedContext(m, e) else { val r = m.minusKey(ContinuationInterceptor); if (r === EmptyCoroutineContext) CombinedContext(e, i) else CombinedContext(CombinedContext(r, e), i) } } }
    }
}
