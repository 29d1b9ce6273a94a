package app.call2

import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.call.CallVM

/**
 * CallVM 的无参回调：kind 0、1 转发到 CallVM，其余 kind 把进度标记为完成。
 */
internal class CallVmSupplier(private val vm: CallVM, private val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            // The timer pauses' clock and the 30-minute countdown's end.
            0 -> return System.currentTimeMillis()
            1 -> return vm.emitEndCallOnce()
            else -> { vm.progressCompleted.value = true
                vm.setProgressTextIfChanged(vm.getApplication<android.app.Application>().getString(R.string.completed))
                return Unit }
        }
    }
}
