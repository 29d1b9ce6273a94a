/*
 * Maps the guide's single command to the class name of its handling action, with no parameters.
 */
package com.lorrizo.voca.module.guide.action

import com.android.appfw.action.ICommand

enum class GuideEnum(private val clzName: String) : ICommand {
    GO_CLICK(ActionGoClick::class.java.name)
    ;

    override fun getActionClassName(): String = clzName

    override fun getActionParams(): Array<Any> = emptyArray()

    override fun setActionParams(vararg params: Any) = Unit
}
