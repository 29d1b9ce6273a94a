/*
 * A command that names the action class to run and carries the parameters for that run.
 */
package com.android.appfw.action

interface ICommand {

    fun getActionClassName(): String

    fun getActionParams(): Array<out Any>?

    fun setActionParams(vararg params: Any)
}
