/*
 * Base view model that carries commands to its view through a single LiveData. postCommand queues
 * a Command with postValue and can be called from any thread, while runCommand sets it
 * synchronously and must run on the main thread. The overloads taking T wrap it in a Command, with
 * optional params, and print any exception instead of throwing. Lifecycle hooks are empty for
 * subclasses to override, and toasts go through CenterToast using the application context.
 */
package com.android.appfw

import android.app.Application
import android.content.Intent
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.android.appfw.action.Command
import com.android.appfw.action.ICommand
import com.android.appfw.mvvm.IBaseVM

abstract class BaseVM<T : ICommand>(application: Application) : AndroidViewModel(application),
    IBaseVM {
    /**
     * The LiveData keeps the last command, so an observer registered later, such as a recreated
     * fragment, receives that command again once it becomes active.
     */
    val _command = MutableLiveData<Command<T>?>()

    fun postCommand(cmd: Command<T>) {
        // If several posts happen before the main thread runs, only the last one is delivered.
        _command.postValue(cmd)
    }

    fun runCommand(cmd: Command<T>) {
        _command.value = (cmd)
    }

    fun postCommand(cmd: T) {
        try {
            val command = Command<T>(cmd)
            postCommand(command)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun postCommand(cmd: T, vararg params: Any) {
        try {
            val command = Command<T>(cmd)
            command.setActionParams(*params)
            postCommand(command)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun runCommand(cmd: T) {
        try {
            val command = Command<T>(cmd)
            runCommand(command)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun runCommand(cmd: T, vararg params: Any) {
        try {
            val command = Command<T>(cmd)
            command.setActionParams(*params)
            runCommand(command)
            var actionClassName = command.getActionClassName()
            Log.i("BaseVM", actionClassName ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*-------------------------------ViewModel relative-----------------------------------------------*/

    fun getCommand(): MutableLiveData<out ICommand>? {
        // Never returns null despite the nullable return type; the unchecked cast lets
        // BaseFragment observe the values as ICommand.
        return _command as MutableLiveData<out ICommand>
    }

    override fun onStart() {
    }

    override fun onResume() {
    }

    override fun onPause() {}

    override fun onStop() {}

    override fun onDestroy() {}

    override fun onRestart() {}

    override fun onNewIntent(intent: Intent?) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
    }


    override fun showToast(resId: Int) {
        CenterToast.show(getApplication(), resId)
    }

    override fun showToast(message: String?) {
        // A null message shows no toast.
        if (message != null) {
            CenterToast.show(getApplication(), message)
        }
    }

}
