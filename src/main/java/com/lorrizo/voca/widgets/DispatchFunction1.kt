/*
 * One-argument factory that kind selects: 6 builds the avatar voice source and 7 the avatar style
 * sync, both on the app's API client. The argument is the application context.
 */
package com.lorrizo.voca.widgets

import com.lorrizo.voca.model.avatar.ApiAvatarStyleRemoteSync
import com.lorrizo.voca.model.avatar.CnRemoteVoiceSource
import com.lorrizo.voca.model.network.AppGraph

class DispatchFunction1(private val kind: Int) : (Any?) -> Any? {

    override fun invoke(param: Any?): Any? = when (kind) {
        6 -> CnRemoteVoiceSource(AppGraph.api)
        7 -> ApiAvatarStyleRemoteSync(AppGraph.api)
        else -> throw IllegalArgumentException("DispatchFunction1 kind $kind")
    }
}
