package com.lorrizo.voca.module.call.action

import com.android.appfw.action.ICommand

/** The commands of the call screens' view models: none yet, so no action is registered. */
enum class CallEnum(private val clzName: String) : ICommand {
    ;

    override fun getActionClassName(): String = clzName

    override fun getActionParams(): Array<Any> = emptyArray()

    override fun setActionParams(vararg params: Any) = Unit
}
