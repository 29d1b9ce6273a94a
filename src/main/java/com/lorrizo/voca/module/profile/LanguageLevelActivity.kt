/*
 * Lists language levels and asks for confirmation before changing the stored one. A tap on an
 * option goes through onOptionClick to onLevelClick, which stores pendingKey and shows
 * LevelChangeDialog. Its answer under "level_change_request" reaches onLevelChangeResult, which
 * either clears pendingKey or calls doChangeLevel. doChangeLevel sets levelSwitchLocked, shows a
 * loading dialog and runs LanguageLevelUpdater. persistLevel rewrites the level inside the
 * "user_answers" JSON.
 */
package com.lorrizo.voca.module.profile

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.appfw.sample.SimpleBaseActivity
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.request.data.Setting
import com.lorrizo.voca.VocaApp
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ActivityLanguageLevelBinding
import com.lorrizo.voca.model.provider.QuestionPageProvider
import com.lorrizo.voca.module.register.LoadingDialogFragment
import kotlinx.coroutines.launch
import profile.ui.LanguageLevelLoader
import profile.ui.LanguageLevelUpdater
import profile.ui.SpacingItemDecoration
import profile.ui.SwitchLockTouchListener
import unnamed.OptionAdapter

class LanguageLevelActivity : SimpleBaseActivity<ActivityLanguageLevelBinding, LanguageLevelVM>() {

    /**
     * True while an update is running. In that state onLevelClick and doChangeLevel both return
     * early.
     */
    var levelSwitchLocked = false
    /**
     * Holds the key chosen by a tap until the dialog answers.
     */
    var pendingKey: String? = null
    /**
     * Taps on this key are ignored. It starts empty, so every key is clickable until something
     * sets it.
     */
    var currentKey: String = ""

    /**
     * key.toString() turns the adapter's key into the String the handlers expect.
     */
    val optionAdapter by lazy { OptionAdapter { key, position -> onOptionClick(this, key.toString(), position) } }

    override fun getLayoutResId(): Int = R.layout.activity_language_level

    override fun buildVM(): LanguageLevelVM {
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        return factory.create(LanguageLevelVM::class.java)
    }

    override fun init(savedInstanceState: Bundle?) {
        binding.viewModel = viewModel

        ScreenUtils.setImmersiveStatusBar(this)

        binding.imgBack.setOnClickListener { finish() }
        binding.rvLevels.layoutManager = LinearLayoutManager(this)
        binding.rvLevels.adapter = optionAdapter
        binding.rvLevels.addItemDecoration(
            SpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.dp_12), 0)
        )
        binding.rvLevels.addOnItemTouchListener(SwitchLockTouchListener(0, this))

        // The option list is filled before loadCurrentLevel runs.
        optionAdapter.setList(QuestionPageProvider.buildLevelOptions(this).toMutableList())

        loadCurrentLevel()
        // With the activity as lifecycle owner, the result is delivered only while the activity is
        // at least started.
        setupConfirmResult()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun loadCurrentLevel() {
        // The loader reads the stored level and selects it in the list.
        lifecycleScope.launch { LanguageLevelLoader(this@LanguageLevelActivity)() }
    }

    private fun onLevelClick(key: String) {
        // For example, with currentKey "b2", a tap on "b2" opens no dialog.
        if (levelSwitchLocked || key == currentKey) return
        pendingKey = key
        LevelChangeDialog().show(supportFragmentManager, "LevelChangeDialog")
    }

    private fun setupConfirmResult() {
        supportFragmentManager.setFragmentResultListener(
            "level_change_request",
            this
        ) { key, bundle -> onLevelChangeResult(this, key, bundle) }
    }

    private fun doChangeLevel(key: String) {
        // Stops a second update from starting while one runs, for example after a repeated
        // confirmation.
        if (levelSwitchLocked) return
        levelSwitchLocked = true
        LoadingDialogFragment.show(supportFragmentManager, "Loading", "LoadingDialogFragment")

        // The updater saves on the server, then locally, and finishes; on failure it unlocks.
        lifecycleScope.launch(VocaApp.ceh) { LanguageLevelUpdater(this@LanguageLevelActivity, key)() }
    }

    // Writes the chosen level into the stored answers, starting from defaults when none are saved.
    suspend fun persistLevel(key: String) {
        val raw = DbStore.getString("user_answers")
        // A null parse result falls back to a default Setting. copy replaces only level and keeps
        // the other stored answers.
        val setting = (GsonUtil.fromString(raw, Setting::class.java) ?: Setting()).copy(level = key)
        val updated = GsonUtil.toJson(setting)
        DbStore.putString("user_answers", updated)
    }

    companion object {
        private const val TAG = "LanguageLevel"

        @JvmStatic
        fun onOptionClick(activity: LanguageLevelActivity, key: String, position: Int) = activity.onLevelClick(key)

        /** The level change dialog's answer (ActivityCallbackHolder kind 11). */
        @JvmStatic
        fun onLevelChangeResult(activity: LanguageLevelActivity, requestKey: String, bundle: Bundle) {
            // getBoolean returns false when the flag is absent, so a missing flag counts as a
            // decline.
            val confirmed = bundle.getBoolean("confirmed")
            val key = activity.pendingKey
            // A confirmation with no pending key takes the else branch and only clears pendingKey.
            if (confirmed && !key.isNullOrEmpty()) {
                activity.doChangeLevel(key)
            } else {
                activity.pendingKey = null
            }
        }
    }
}
