package app.call2

import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.call.CallVM

/**
 * CallVM 的单参数回调：kind 0 转发浮点进度值，其余 kind 更新剩余时间文本。
 */
internal class CallVmAction(private val vm: CallVM, private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            // arg must be a Float for kind 0 and a String otherwise; a mismatch throws
            // ClassCastException.
            // The user's audio level, as the session reports it.
            0 -> { val f = arg as Float; return vm.userAudioLevel.postValue(f) }
            else -> { val s = arg as String
                vm.timeProgressText.value = String.format(vm.getApplication<android.app.Application>().resources.getString(R.string.complete_time_left), s)
                return Unit }
        }
    }
}
