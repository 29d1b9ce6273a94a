package app.pay

import com.lorrizo.voca.model.pay.PayEvent

/** Accepts the terminal pay events of one order: the ones that end its wait for a result. */
class PayOrderEventFilter(private val bizOrderId: String) : suspend (PayEvent) -> Boolean {
    override suspend fun invoke(event: PayEvent): Boolean = event.bizOrderId == bizOrderId && (
        event is PayEvent.Completed || event is PayEvent.PartialSuccess || event is PayEvent.Canceled ||
            event is PayEvent.Failed || event is PayEvent.PendingAtTimeout
        )
}
