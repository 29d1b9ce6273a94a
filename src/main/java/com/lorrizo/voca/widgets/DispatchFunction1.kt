/*
 * One-argument factory that kind selects: 6 builds the avatar voice source for the context it is
 * given, 7 the avatar style sync.
 */
package com.lorrizo.voca.widgets

import android.content.Context
import app.avatar.AvatarRepositoryProvider

class DispatchFunction1(private val kind: Int) : (Any?) -> Any? {

    override fun invoke(param: Any?): Any? = when (kind) {
        6 -> AvatarRepositoryProvider.createVoiceSource(param as Context)
        7 -> AvatarRepositoryProvider.createStyleSync()
        else -> throw IllegalArgumentException("DispatchFunction1 kind $kind")
    }
}
