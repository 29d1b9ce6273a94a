package com.lorrizo.voca.module.main.action

import com.android.appfw.action.ICommand

/** The main screen sends no commands to actions; the enum fills SampleActivity's command slot. */
enum class MainEnum : ICommand {
    ;

    override fun getActionClassName(): String = name

    override fun getActionParams(): Array<out Any>? = null

    override fun setActionParams(vararg params: Any) = Unit
}
