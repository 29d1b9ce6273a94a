package com.lorrizo.voca.module.progress.streak.action

import com.android.appfw.action.ICommand

/** The commands of StreakActivity's view model: none yet, so no action is registered. */
enum class StreakEnum(private val clzName: String) : ICommand {
    ;

    override fun getActionClassName(): String = clzName

    override fun getActionParams(): Array<Any> = emptyArray()

    override fun setActionParams(vararg params: Any) = Unit
}
