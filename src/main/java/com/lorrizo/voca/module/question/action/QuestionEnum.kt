/*
 * Gives each question command the class name of the action that runs it; commands carry no
 * parameters, so setting them is ignored and reading them returns an empty array.
 */
package com.lorrizo.voca.module.question.action

import com.android.appfw.action.ICommand

enum class QuestionEnum(private val clzName: String) : ICommand {
    PREV_PAGE(ActionPrePage::class.java.name),
    NEXT_PAGE(ActionNextPage::class.java.name),
    SELECT_IMPROVE(ActionSelectImprove::class.java.name);

    override fun setActionParams(vararg params: Any) {
        //do nothing
    }

    override fun getActionParams(): Array<Any> {
        return emptyArray()
    }

    override fun getActionClassName(): String {
        return clzName
    }
}
