/*
 * Launches the Alipay cashier for an order and converts the SDK's result map into a PayResult. pay
 * rejects a blank orderInfo before touching the SDK, then runs PayTask.payV2 on Dispatchers.IO. It
 * maps resultStatus through the three code constants to success, pending or cancel, and every
 * other value becomes a Failure. SDK exceptions other than cancellation are logged and reported
 * through the same failure as a null result.
 */
package com.lorrizo.voca.model.pay.channel

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.model.pay.PayChannel
import com.lorrizo.voca.model.pay.PayOrder
import com.lorrizo.voca.model.pay.PayResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 支付宝渠道支付入口：使用 [PayTask.payV2] 拉起收银台，并把返回的 resultStatus
 * 映射为 [PayResult]。
 */
object AlipayPayer {

    suspend fun pay(activity: Activity, order: PayOrder.Alipay): PayResult {
        val raw = order.orderInfo
        if (raw.isBlank()) {
            return PayResult.Failure(
                channel = PayChannel.ALIPAY,
                bizOrderId = order.bizOrderId,
                message = "orderInfo is blank",
            )
        }
        // Coroutine cancellation is rethrown. Any other exception is logged and collapses to null,
        // so it takes the null-result failure path below.
        val resultMap: Map<String, String>? = runCatching {
            // PayTask.payV2 放到 IO 线程执行
            withContext(Dispatchers.IO) {
                val task = PayTask(activity)
                task.payV2(order.orderInfo, true)
            }
        }.getOrElse { e ->
            if (e is CancellationException) throw e
            Logger.e(TAG, "alipay payV2 error: ${e.message}")
            null
        }
        if (resultMap == null) {
            return PayResult.Failure(
                channel = PayChannel.ALIPAY,
                bizOrderId = order.bizOrderId,
                message = "PayTask returned null",
            )
        }
        // Missing keys become empty strings; an empty status falls to the failure branch with an
        // empty code.
        val status = resultMap["resultStatus"].orEmpty()
        val memo = resultMap["memo"].orEmpty()
        val rawResult = resultMap["result"].orEmpty()
        // Only status and memo are logged. The raw result payload stays out of the log and is
        // passed on only on success.
        Logger.i(TAG, "alipay bizOrderId=${order.bizOrderId} scene=${order.scene} status=$status memo=$memo")
        // SdkSuccess carries the raw result string, while Pending and Cancel carry no payload. Any
        // other status, such as "1234", becomes a Failure with that code and with memo as the
        // message, or "alipay failed" when memo is blank.
        return when (status) {
            CODE_SUCCESS -> PayResult.SdkSuccess(
                channel = PayChannel.ALIPAY,
                bizOrderId = order.bizOrderId,
                rawPayload = rawResult,
            )
            CODE_PENDING -> PayResult.Pending(
                channel = PayChannel.ALIPAY,
                bizOrderId = order.bizOrderId,
            )
            CODE_CANCEL -> PayResult.Cancel(
                channel = PayChannel.ALIPAY,
                bizOrderId = order.bizOrderId,
            )
            else -> PayResult.Failure(
                channel = PayChannel.ALIPAY,
                bizOrderId = order.bizOrderId,
                code = status,
                message = memo.ifBlank { "alipay failed" },
            )
        }
    }

    private const val TAG = "AlipayPayer"
    /**
     * These are compared as exact strings against resultStatus, and only these three values avoid
     * the Failure branch.
     */
    private const val CODE_SUCCESS = "9000"
    private const val CODE_PENDING = "8000"
    private const val CODE_CANCEL = "6001"
}
