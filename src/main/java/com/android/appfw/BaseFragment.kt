/*
 * Base fragment that inflates a data-binding layout, builds a view model of its second type
 * argument, and relays lifecycle, result and permission callbacks to that view model. Each command
 * the view model emits on its LiveData is dispatched by action class name to an action object.
 * prepareAction creates these objects by reflection from the subclass's command enum and stores
 * them in actionMap. onCreateView fixes the order: binding, view model, observer, actions,
 * subclass init, then the view model's onCreate. Child fragments are managed through
 * childFragmentManager.
 */
package com.android.appfw

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.android.appfw.action.BaseAction
import com.android.appfw.action.ICommand
import com.android.appfw.mvvm.IBaseView
import java.lang.reflect.ParameterizedType

abstract class BaseFragment<VB : ViewDataBinding, VM : BaseVM<*>> : Fragment(), IBaseView {

    lateinit var _binding: VB

    /**
     * Reading binding or viewModel before onCreateView assigns the lateinit backing fields throws
     * UninitializedPropertyAccessException.
     */
    val binding : VB
        get() = _binding

    abstract fun getLayoutId(): Int

    lateinit var _viewModel: VM

    val viewModel : VM
        get() = _viewModel

    /**
     * Keyed by the action class name each command returns; two commands naming the same class
     * share one entry, and the instance registered later replaces the earlier one.
     */
    val actionMap = HashMap<String, BaseAction<*>>()

    abstract fun init(savedInstanceState: Bundle?)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated with no parent and not attached, because the fragment manager
        // attaches the returned root. Making this fragment the lifecycle owner lets binding
        // expressions observe LiveData.
        _binding = DataBindingUtil.inflate(inflater, getLayoutId(), null, false)
        _binding.lifecycleOwner = this

        _viewModel = buildVM()
        // The observer can be registered before the actions exist because LiveData only delivers
        // to an owner that is at least STARTED. onCreateView finishes before that point, so
        // actionMap is already filled at the first delivery.
        setObserveAction()

        prepareAction()

        init(savedInstanceState)

        _viewModel.onCreate(savedInstanceState)

        return _binding.root
    }

    override fun onStart() {
        super.onStart()
        // _viewModel is only assigned in onCreateView, so every forward is guarded for a fragment
        // whose view was never created.
        if (this::_viewModel.isInitialized) {
            _viewModel.onStart()
        }
    }

    override fun onResume() {
        super.onResume()
        if (this::_viewModel.isInitialized) {
            _viewModel.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (this::_viewModel.isInitialized) {
            _viewModel.onPause()
        }
    }

    override fun onStop() {
        super.onStop()
        if (this::_viewModel.isInitialized) {
            _viewModel.onStop()
        }
    }

    override fun onDestroy() {
        if (this::_viewModel.isInitialized) {
            _viewModel.onDestroy()
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (this::_viewModel.isInitialized) {
            _viewModel.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (this::_viewModel.isInitialized) {
            _viewModel.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /*-------------------------------------------------Action Relative---------------------------------------------*/

    abstract fun getEnumCommand(): Class<out ICommand>?

    // Instantiates the action class named by each command of the enum and registers it by class name
    open fun prepareAction() {
        try {
            // An enum class has a static values() method, so invoking it with a null receiver
            // yields all its constants. A null getEnumCommand or any reflection failure leaves
            // actionMap empty.
            val commands = getEnumCommand()?.getMethod("values")?.invoke(null) as? Array<*>
            commands?.forEach {
                if (it is ICommand) {
                    var actionClassName = it.getActionClassName()
                    if (!actionClassName.isNullOrEmpty()) {
                        try {
                            // The action class needs a public constructor whose single parameter
                            // is exactly the concrete fragment class (javaClass), not
                            // BaseFragment. A missing class or constructor only skips that
                            // command.
                            val action =
                                Class.forName(actionClassName).getConstructor(javaClass)
                                    .newInstance(this) as BaseAction<*>
                            actionMap[actionClassName ?: ""] = action
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun setObserveAction() {
        val cmd = _viewModel.getCommand() ?: return
        // Each delivered command is resolved by its action class name, and its params are spread
        // into the matching action.
        cmd.observe(this, { action ->
            runAction(action.getActionClassName(), *(action.getActionParams() ?: emptyArray()))
        })
    }

    fun runAction(cmd: ICommand, vararg obj: Any?) {
        var actionClassName = cmd?.getActionClassName()
        if(actionClassName != null){
            runAction(actionClassName, *obj)
        }
    }

    fun runAction(action: String?, vararg obj: Any?) {
        if (action.isNullOrEmpty()) return
        // A null or empty name, or a name with no registered action, is ignored without any error.
        val mapAction: BaseAction<*> = actionMap.get(action) ?: return
        mapAction.checkAndRun(*obj)
    }


    /*/---------------------------------------------fragment关联------------------------------------*/

    fun showFragment(fragment: Fragment?) {
        // These helpers act only on fragments that are already added. commit schedules the
        // transaction rather than running it at once.
        if (fragment == null || !fragment.isAdded) return
        val manager = childFragmentManager
        val transaction = manager.beginTransaction()
        transaction.show(fragment)
        transaction.commit()
    }

    fun hideFragment(fragment: Fragment?) {
        if (fragment == null || !fragment.isAdded) return
        val manager = childFragmentManager
        val transaction = manager.beginTransaction()
        transaction.hide(fragment)
        transaction.commit()
    }

    fun removeFragment(fragment: Fragment?) {
        if (fragment == null || !fragment.isAdded) return
        val manager = childFragmentManager
        val transaction = manager.beginTransaction()
        transaction.remove(fragment)
        transaction.commit()
    }

    fun replaceFragment(fragment: Fragment?, layoutId: Int) {
        if (fragment == null) return
        val manager = childFragmentManager
        val transaction = manager.beginTransaction()
        // An already added fragment is only shown, not moved. Otherwise it replaces whatever is in
        // container layoutId, which must be non-zero.
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            if (layoutId == 0) {
                throw IllegalArgumentException("Must use non-zero containerViewId")
            }
            transaction.replace(layoutId, fragment)
        }
        transaction.commit()
    }

    fun addFragment(fragment: Fragment?, layoutId: Int) {
        if (fragment == null) return
        val manager = childFragmentManager
        val transaction = manager.beginTransaction()
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(layoutId, fragment)
        }
        transaction.commit()
    }

    /*-------------------------------------------------Self relative---------------------------------------------*/

    open fun onBackPressed(): Boolean {
        return false
    }

    open fun buildVM(): VM {
        val vmClz = getVMClass()
        val vm = createVM(vmClz)
        return vm
    }

    // The view model class is taken from the second type argument of the direct superclass
    open fun getVMClass(): Class<VM> {
        // Only the direct superclass is read, so the concrete fragment must extend BaseFragment
        // itself with concrete type arguments. For example, HomeFragment :
        // BaseFragment<FragmentHomeBinding, HomeVM>() yields HomeVM at index 1. A type variable at
        // that index makes the cast throw ClassCastException.
        val clz = javaClass.genericSuperclass
        if (clz !is ParameterizedType) {
            throw RuntimeException("VM Undefined")
        }
        var vmClz = clz.actualTypeArguments[1] as Class<VM>
        return vmClz
    }

    open fun createVM(clz: Class<VM>): VM {
        // The factory is called directly, so each onCreateView constructs a new instance that no
        // ViewModelStore retains. The view model class needs a public constructor taking
        // Application.
        val vmFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        return vmFactory.create(clz as Class<VM>)
    }


}
