/*
 * Shows the list of learning-language options, marks the one stored as target_lang inside the
 * "user_answers" JSON as selected, and on a tap on another option asks for confirmation in a
 * LangSwitchDialog. The tapped key waits in pendingKey until the dialog's answer comes back under
 * the fragment result key "lang_switch_request". A confirmed answer with a nonempty pending key
 * starts the switch, and any other answer clears the pending key. switchLocked blocks taps and a
 * second switch while one runs. persistTargetLang writes the chosen key into the stored JSON and
 * into AppGraph.
 */
package com.lorrizo.voca.module.profile

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.appfw.sample.SimpleBaseActivity
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.voca.VocaApp
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ActivityLearningLanguageBinding
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.provider.QuestionPageProvider
import com.lorrizo.voca.module.register.LoadingDialogFragment
import kotlinx.coroutines.launch
import org.json.JSONObject
import profile.ui.LearningLanguageUpdater
import profile.ui.SpacingItemDecoration
import profile.ui.SwitchLockTouchListener
import unnamed.OptionAdapter

class LearningLanguageActivity : SimpleBaseActivity<ActivityLearningLanguageBinding, LearningLanguageVM>() {

    /**
     * Set by onLanguageClick before the dialog opens and read by onLangSwitchResult. A declined
     * answer sets it back to null, but a confirmed one leaves it as it is.
     */
    var pendingKey: String? = null
    /**
     * Public and mutable. doSwitchLanguage sets it to true, and nothing in this class sets it back
     * to false.
     */
    var switchLocked = false
    /**
     * Stays empty until the coroutine in loadCurrentLanguage finishes, so an early tap on any
     * option passes the same-key check in onLanguageClick.
     */
    private var currentKey: String = ""

    /**
     * The lambda turns the adapter's key into a String with toString before it reaches
     * onLanguageClick.
     */
    val optionAdapter by lazy {
        OptionAdapter { key, position ->
            onOptionSelected(this, key.toString(), position)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_learning_language

    override fun buildVM(): LearningLanguageVM =
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(LearningLanguageVM::class.java)

    override fun init(savedInstanceState: Bundle?) {
        binding.viewModel = viewModel
        ScreenUtils.setImmersiveStatusBar(this)

        binding.imgBack.setOnClickListener { finish() }

        binding.rvLanguages.layoutManager = LinearLayoutManager(this)
        binding.rvLanguages.adapter = optionAdapter
        binding.rvLanguages.addItemDecoration(
            SpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.dp_22), 1)
        )
        binding.rvLanguages.addOnItemTouchListener(SwitchLockTouchListener(1, this))

        // The option list is set before the stored selection loads, so the notifyDataSetChanged in
        // loadCurrentLanguage redraws rows that already exist.
        optionAdapter.setList(QuestionPageProvider.buildLearningLanguageOptions().toMutableList())
        loadCurrentLanguage()

        // Passing the activity as lifecycle owner means results are delivered only while it is
        // started, and the listener is removed when it is destroyed.
        setupConfirmResult()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun loadCurrentLanguage() {
        lifecycleScope.launch {
            // 当前学习语言保存在 user_answers 的 target_lang 字段中
            val raw = DbStore.getString("user_answers")
            // A missing value or one that fails to parse becomes an empty object. For example,
            // null gives JSONObject("") that throws, which falls back to {}, so currentKey is ""
            // and no row is selected.
            val json = runCatching { JSONObject(raw ?: "") }.getOrElse { JSONObject() }
            currentKey = json.optString("target_lang", "")
            optionAdapter.selectedKeys = if (currentKey.isNotEmpty()) setOf(currentKey) else emptySet()
            optionAdapter.notifyDataSetChanged()
        }
    }

    private fun onLanguageClick(key: String) {
        if (switchLocked) return
        // A tap on the language already in use opens no dialog.
        if (key == currentKey) return
        pendingKey = key
        LangSwitchDialog().show(supportFragmentManager, "LangSwitchDialog")
    }

    private fun setupConfirmResult() {
        supportFragmentManager.setFragmentResultListener(
            "lang_switch_request",
            this
        ) { key, bundle: Bundle -> onLangSwitchResult(this, key, bundle) }
    }

    private fun doSwitchLanguage(key: String) {
        // Checking the flag and setting it together stops a second confirmed answer from starting
        // a parallel switch.
        if (switchLocked) return
        switchLocked = true

        // The loading dialog is shown here, before the coroutine starts, and this class never
        // hides it.
        LoadingDialogFragment.show(supportFragmentManager, "Loading", "LoadingDialogFragment")

        // The updater saves on the server, then locally, and finishes; on failure it unlocks.
        lifecycleScope.launch(VocaApp.ceh) {
            LearningLanguageUpdater(this@LearningLanguageActivity, key)()
        }
    }

    suspend fun persistTargetLang(key: String) {
        // This reads, changes and writes back the whole JSON object, so other fields in
        // user_answers are kept. Stored text that cannot be parsed is replaced by an object
        // holding only target_lang.
        val raw = DbStore.getString("user_answers")
        val json = runCatching { JSONObject(raw ?: "") }.getOrElse { JSONObject() }
        json.put("target_lang", key)
        DbStore.putString("user_answers", json.toString())
        AppGraph.setTargetLang(key)
    }

    companion object {
        private const val TAG = "LearningLanguage"

        @JvmStatic
        fun onOptionSelected(activity: LearningLanguageActivity, key: String, position: Int) = activity.onLanguageClick(key)

        /** The language switch dialog's answer (ActivityCallbackHolder kind 12). */
        @JvmStatic
        fun onLangSwitchResult(activity: LearningLanguageActivity, requestKey: String, bundle: Bundle) {
            // getBoolean returns false when the flag is missing, so a bundle without it counts as
            // a decline.
            val confirmed = bundle.getBoolean("confirmed")
            val key = activity.pendingKey
            // A confirmed answer with a null or empty pendingKey falls through to the else branch
            // and starts no switch.
            if (confirmed && !key.isNullOrEmpty()) {
                activity.doSwitchLanguage(key)
            } else {
                activity.pendingKey = null
            }
        }
    }
}
