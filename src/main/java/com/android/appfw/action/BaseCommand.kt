/*
 * Command that takes its action class name from the wrapped object and keeps its own copy of the
 * parameters.
 */
package com.android.appfw.action

abstract class BaseCommand<T : ICommand>(val enumObject: T) : ICommand {

    override fun getActionClassName(): String {
        return enumObject.getActionClassName()
    }

    private var actionParams: Array<out Any>? = null

    override fun getActionParams(): Array<out Any>? {
        return this.actionParams
    }

    /**
     * Stores a copy, so later writes to the caller's array don't change the saved params.
     */
    override fun setActionParams(vararg params: Any) {
        this.actionParams = params.copyOf()
    }


}
