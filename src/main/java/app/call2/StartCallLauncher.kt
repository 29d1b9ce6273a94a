/*
 * Runs startCallTask in a child scope; callData becomes the report title and changeMode the custom
 * flag.
 */
package app.call2

import com.lorrizo.voca.module.call.CallVM
import kotlinx.coroutines.coroutineScope

suspend fun startCallLauncher(
    roomId: Int,
    callId: Int,
    passedDuration: Long,
    vm: CallVM,
    callData: String,
    changeMode: Boolean
): Boolean =
    coroutineScope {
        startCallTask(this, roomId, callId, passedDuration, vm, callData, changeMode)
    }
