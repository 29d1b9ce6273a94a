/*
 * Base activity that inflates a data-binding layout and builds its view model by reflection. It
 * restarts the app from its launcher intent when it is restored from saved state before a normal
 * launch completed. Otherwise it binds the layout, calls the VM's onCreate and then the subclass's
 * init, and forwards resume and destroy to the VM.
 */
package com.android.appfw.sample

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider

import com.android.appfw.BaseActivity
import com.android.appfw.ContentViewGuard

import java.lang.reflect.ParameterizedType

abstract class SimpleBaseActivity<VB : ViewDataBinding, VM : SimpleBaseVM> : AppCompatActivity() {

    lateinit var binding: VB

    lateinit var viewModel: VM

    val mHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        // 저장된 상태로 재생성되었지만 정상 실행을 거치지 않은 경우
        // 런처 인텐트로 앱을 다시 시작
        if (savedInstanceState != null && !BaseActivity.normalLaunchCompleted) {
            // Passes null so nothing from the saved state is restored before the activity
            // finishes.
            super.onCreate(null)
            val intent = packageManager.getLaunchIntentForPackage(packageName)
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
            finish()
            return
        }
        super.onCreate(savedInstanceState)
        // Reaching this point counts as a normal launch of this process.
        BaseActivity.normalLaunchCompleted = true
        // A failed inflation returns null and onCreate stops here, so viewModel stays uninitialized
        // and the isInitialized checks below skip it.
        binding = ContentViewGuard.setContentViewOrRecover<VB>(this, getLayoutResId()) ?: return
        binding.lifecycleOwner = this

        viewModel = buildVM()

        viewModel.onCreate()

        init(savedInstanceState)

    }

    override fun onDestroy() {
        super.onDestroy()

        if (this::viewModel.isInitialized)
            viewModel.onDestroy()

    }

    override fun onResume() {
        super.onResume()
        if (this::viewModel.isInitialized)
            viewModel.onResume()
    }

    abstract fun getLayoutResId(): Int

    abstract fun init(savedInstanceState: Bundle?)

    fun isBindingInitialized(): Boolean {
        return this::binding.isInitialized
    }


    @Suppress("UNCHECKED_CAST")
    open fun buildVM(): VM {
        // The VM type is the second type argument of the direct superclass, so a subclass must
        // extend this class directly with concrete types, and a superclass that is not
        // parameterized throws. The factory then builds the VM through its constructor that takes
        // an Application.
        val type = javaClass.genericSuperclass

        val ptype = if (type is ParameterizedType) {
            type
        } else null

        if (ptype == null)
            throw RuntimeException("VM Undefine")

        return (ptype.actualTypeArguments[1] as Class<VM>).let {
            ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(it)
        }

    }

}
