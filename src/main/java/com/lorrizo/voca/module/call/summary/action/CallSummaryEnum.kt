package com.lorrizo.voca.module.call.summary.action

import com.android.appfw.action.ICommand

/** The commands of CallSummaryActivity's view model: none yet, so no action is registered. */
enum class CallSummaryEnum(private val clzName: String) : ICommand {
    ;

    override fun getActionClassName(): String = clzName

    override fun getActionParams(): Array<Any> = emptyArray()

    override fun setActionParams(vararg params: Any) = Unit
}
