/*
 * A single suspend block whose action depends on the constructor used. A File target is read into
 * a ByteArray. A CallVM gets a new 60-second progress countdown. A HoldToTalkController that is
 * still held is auto-finished. Only the three public constructors set kind, so each cast in invoke
 * matches its target, and every branch except the file branch returns Unit.
 */
package app.call

import app.call.control.HoldToTalkController
import app.call.control.HoldingState
import app.call2.CallVmAction
import app.call2.CallVmSupplier
import app.store.ProgressCountDown
import app.store.ProgressCountDownTimer
import app.time.TimeUtils
import com.android.appfw.CenterToast
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.call.CallActivity
import com.lorrizo.voca.module.call.CallVM
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Private so kind and target can only be paired through the typed constructors below.
 */
class CallActionCoroutine private constructor(
    private val kind: Int,
    private val target: Any,
) : suspend (CoroutineScope) -> Any? {

    constructor(target: HoldToTalkController) : this(2, target)

    constructor(target: CallVM) : this(1, target)

    constructor(target: File) : this(0, target)

    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        0 -> {
            (target as File).readBytes()
        }

        1 -> {
            val vm = target as CallVM
            // 创建并启动 60 秒的通话进度倒计时
            // Cancel any previous timer before replacing it, so that two timers never tick the
            // same countdown.
            vm.progressCountDown?.timer?.cancel()
            vm.progressCountDown = ProgressCountDown(CallVmSupplier(vm, 2), CallVmAction(vm, 1))
            vm.progressCountDown?.let { countDown ->
                countDown.durationMillis = 60000L
                countDown.paused = false
                // Shows the full 60-second time at once, before the first timer tick.
                countDown.onProcess(TimeUtils.formatMillis(60000L))
                // The started timer is stored so the next run can cancel it first.
                countDown.timer = ProgressCountDownTimer(60000L, countDown).start()
            }
            Unit
        }

        else -> {
            target as HoldToTalkController
            // 按住说话超时：仍在按住状态时提示已自动发送并结束录音
            if (target.state is HoldingState) {
                val host = target.host
                // A host kind of 12 casts owner to AvatarCallActivity and uses its own toast. Any
                // other kind casts owner to CallActivity for CenterToast.
                when (host.kind) {
                    12 -> (host.owner as AvatarCallActivity).holdToast(R.string.hold_auto_sent)
                    else -> CenterToast.show(host.owner as CallActivity, R.string.hold_auto_sent)
                }
                // The toast is shown first, and fromTimeout = true tells finishRecording that the
                // timeout ended the hold.
                target.finishRecording(fromTimeout = true)
            }
            Unit
        }
    }
}
