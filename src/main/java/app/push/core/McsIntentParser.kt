/*
 * Turns a push intent into messages and dispatches each one to the registered callback processors.
 * It stops early, after logging, if the context, intent or callback is null, or if Registry
 * reports that push is not supported. Next, every registered message parser is asked to build an
 * item from the intent's type. Each resulting item is then offered to every processor, and the
 * processor's type decides which item type it handles and on which thread it runs.
 */
package app.push.core

import android.content.Context
import android.content.Intent
import com.heytap.msp.push.callback.IDataMessageCallBackService
import com.heytap.msp.push.mode.BaseMode
import com.heytap.msp.push.mode.DataMessage
import command.CommandResultMessage
import dispatch.MessageDispatchRunnable
import executor.ThreadPools
import pushsdk.Registry
import recording.RecordDisplayFailed
import tasks.MessageDispatchTask

/**
 * The OPPO (HeyTap MCS) push SDK's intent parser, moved out of [PushMessageUtil]: no app job calls
 * it, and it needs that SDK's internals, which no artifact has.
 */
object McsIntentParser {
        @JvmStatic
        fun parseIntent(context: Context?, intent: Intent?, callBackResultService: IDataMessageCallBackService?) {
            if (null == context) {
                PushMessageUtil.logError("context is null , please check param of parseIntent()")
                return
            }
            if (null == intent) {
                PushMessageUtil.logError("intent is null , please check param of parseIntent()")
                return
            }
            if (null == callBackResultService) {
                PushMessageUtil.logError("callback is null , please check param of parseIntent()")
                return
            }

            if (!Registry.instance.isSupportPush(context)) {
                PushMessageUtil.logError("push is null ,please check system has push")
                return
            }

            // 4096 is kept as the type when normalizing or parsing the "type" extra throws; the
            // error is logged and parsing continues.
            var type = 4096
            try {
                var typeString = RecordDisplayFailed.normalizeType(intent.getStringExtra("type"))
                type = Integer.parseInt(typeString)
            } catch (exception: Exception) {
                PushMessageUtil.logError("MessageParser--getMessageByIntent--Exception:" + exception.message)
            }
            PushMessageUtil.logDebug("MessageParser--getMessageByIntent--type:$type")

            val baseModeList: MutableList<BaseMode?> = ArrayList()
            // Null parsers are skipped, and so are parsers that return null. Several parsers may
            // each add an item for the same intent.
            for (BMessageParser in Registry.instance.messageParsers) {
                if (null != BMessageParser) {
                    val item = BMessageParser.parse(context, type, intent)
                    if (null != item) {
                        baseModeList.add(item)
                    }
                }
            }

            for (item in baseModeList) {
                if (null != item) {
                    for (callBackService in Registry.instance.callBackProcessors) {
                        if (null == callBackService) {
                            continue
                        }
                        // A processor of type 0 takes only items of type 4105 and runs them on the
                        // thread pool executor. A processor of any other type takes only items of
                        // type 4103 and runs them on the main handler. Items of other types reach
                        // no processor. Each matching processor receives its own dispatch of the
                        // same item.
                        when (callBackService.type) {
                            0 -> if (item.type == 4105) {
                                val commandMessage = item as CommandResultMessage
                                PushMessageUtil.logDebug("mcssdk-CallBackResultProcessor:$commandMessage")
                                val runnable = MessageDispatchTask(8, callBackService, commandMessage)
                                ThreadPools.executor.execute(runnable)
                            }
                            else -> {
                                if (item.type == 4103) {
                                    val dataMessage = item as DataMessage
                                    if (null != callBackResultService) {
                                        val runnable = MessageDispatchRunnable(callBackService, dataMessage, context, callBackResultService)
                                        ThreadPools.mainHandler.post(runnable)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
}
