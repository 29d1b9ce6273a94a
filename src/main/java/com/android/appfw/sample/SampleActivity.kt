/*
 * Activity twin of BaseFragment. onCreate binds the data-binding layout of getLayoutId, builds the
 * view model with buildVM, observes its commands, creates one action per constant of the command
 * enum, then calls the subclass's init and the view model's onCreate. Each command the view model
 * emits runs the action registered under its action class name. Lifecycle, result and permission
 * callbacks are forwarded to the view model.
 */
package com.android.appfw.sample

import android.content.Intent
import android.os.Bundle
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.android.appfw.BaseActivity
import com.android.appfw.BaseVM
import com.android.appfw.ContentViewGuard
import com.android.appfw.action.BaseAction
import com.android.appfw.action.ICommand
import com.android.appfw.mvvm.IBaseView

abstract class SampleActivity<VB : ViewDataBinding, VM : BaseVM<*>> : BaseActivity(), IBaseView {

    lateinit var _binding: VB

    val binding: VB
        get() = _binding

    lateinit var _viewModel: VM

    /** Keyed by action class name, as BaseFragment keys its actions. */
    val actionMap = HashMap<String, BaseAction<*>>()

    abstract fun getLayoutId(): Int

    abstract fun init(savedInstanceState: Bundle?)

    abstract fun getEnumCommand(): Class<out ICommand>?

    abstract fun buildVM(): VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A failed inflation has finished the activity already; the view model then stays unset.
        _binding = ContentViewGuard.setContentViewOrRecover<VB>(this, getLayoutId()) ?: return
        _binding.lifecycleOwner = this
        _viewModel = buildVM()
        _viewModel.getCommand()?.observe(this) { command ->
            runAction(command.getActionClassName(), *(command.getActionParams() ?: emptyArray()))
        }
        prepareAction()
        init(savedInstanceState)
        _viewModel.onCreate(savedInstanceState)
    }

    /**
     * Each action class needs a public constructor with one parameter that accepts this activity,
     * either its own class or IBaseView. A class that can't be created only skips its command.
     */
    open fun prepareAction() {
        getEnumCommand()?.enumConstants?.forEach { command ->
            val name = command.getActionClassName()
            runCatching {
                val constructor = Class.forName(name).constructors.first {
                    it.parameterTypes.size == 1 && it.parameterTypes[0].isInstance(this)
                }
                actionMap[name] = constructor.newInstance(this) as BaseAction<*>
            }.onFailure { it.printStackTrace() }
        }
    }

    fun runAction(cmd: ICommand, vararg obj: Any?) {
        runAction(cmd.getActionClassName(), *obj)
    }

    fun runAction(action: String?, vararg obj: Any?) {
        // A name with no registered action is ignored.
        actionMap[action ?: return]?.checkAndRun(*obj)
    }

    open fun createVM(clz: Class<VM>): VM {
        return ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(clz)
    }

    private fun vm(): VM? = if (this::_viewModel.isInitialized) _viewModel else null

    override fun onStart() {
        super.onStart()
        vm()?.onStart()
    }

    override fun onRestart() {
        super.onRestart()
        vm()?.onRestart()
    }

    override fun onResume() {
        super.onResume()
        vm()?.onResume()
    }

    override fun onPause() {
        super.onPause()
        vm()?.onPause()
    }

    override fun onStop() {
        super.onStop()
        vm()?.onStop()
    }

    override fun onDestroy() {
        vm()?.onDestroy()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        vm()?.onNewIntent(intent)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        vm()?.onActivityResult(requestCode, resultCode, data)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        vm()?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
