/*
 * Base fragment that inflates a data-binding layout in onCreateView and builds its view model
 * through overridable steps: getVMClass, then createVM. It forwards resume and destroy to the VM.
 * Unlike the activity base, init runs before the view model's onCreate.
 */
package com.android.appfw.sample

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import java.lang.reflect.ParameterizedType

abstract class SimpleBaseFragment<VB : ViewDataBinding, VM : SimpleBaseVM> : Fragment() {

    lateinit var _binding: VB

    lateinit var _viewModel: VM

    fun getBinding(): VB = _binding
    fun getViewModel(): VM = _viewModel

    val mHandler =  Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with no parent and not attached; the returned root is added by the fragment
        // framework.
        _binding = DataBindingUtil.inflate(inflater, getLayoutId(), null, false)
        _binding?.lifecycleOwner = this
        _viewModel = buildVM()
        init(savedInstanceState)
        _viewModel.onCreate()
        return _binding?.root
    }

    override fun onDestroy() {
        if(::_viewModel.isInitialized) {
            _viewModel?.onDestroy()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if(::_viewModel.isInitialized) {
            _viewModel?.onResume()
        }
    }

    abstract fun getLayoutId(): Int

    abstract fun init(savedInstanceState:Bundle?)

    open fun onBackPressed():Boolean {
        return false
    }

    open fun buildVM(): VM {
        val vmclass = getVMClass()
        return createVM(vmclass)
    }

    open fun createVM(clz: Class<VM>):VM {
        // Uses the activity's application, so this must run while the fragment is attached; the
        // factory calls the VM's constructor that takes an Application.
        val vmf = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        return vmf.create(clz)
    }

    @Suppress("UNCHECKED_CAST")
    open fun getVMClass():Class<VM> {
        // Reads the second type argument of the direct superclass; a subclass that is not
        // parameterized throws "VM Undefined".
        val type = javaClass.genericSuperclass
        val ptype = if (type is ParameterizedType) { type } else null
        ptype ?: throw RuntimeException("VM Undefined")
        return ptype.actualTypeArguments[1] as Class<VM>
    }

}
