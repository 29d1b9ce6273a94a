/*
 * Backs the avatar style editor. Each select method checks an id against the loaded static data,
 * the voice list or the background entries, then replaces the working AvatarStyle; hasChanges
 * compares that style with originalStyle. Section and tab move together, because choosing a new
 * section resets the tab to that section's first tab. Startup, saving, discarding and back
 * handling run in helper objects launched in viewModelScope with this VM, which reach its internal
 * flows. Events go out through a shared flow.
 */
package com.lorrizo.voca.module.avatar

import android.app.Application
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.avatar.AvatarRepositoryProvider
import app.avatar.AvatarStyleEditEventCoroutine
import app.call.SuspendBlock
import app.prep.CollectOrSaveLambda
import com.android.appfw.sample.SimpleBaseVM
import com.lorrizo.voca.model.avatar.AvatarBackground
import com.lorrizo.voca.model.avatar.AvatarStyle
import com.lorrizo.voca.model.avatar.AvatarStyleRandomizer
import com.lorrizo.voca.model.avatar.AvatarStyleRepository
import com.lorrizo.voca.model.avatar.AvatarStyleSection
import com.lorrizo.voca.model.avatar.AvatarStyleTab
import com.lorrizo.voca.model.avatar.AvatarStyleTabsLayout
import com.lorrizo.voca.model.avatar.AvatarUiState
import com.lorrizo.voca.model.avatar.DecorateGroupType
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AvatarStyleEditVM(application: Application) : SimpleBaseVM(application) {

    internal val repository: AvatarStyleRepository = AvatarRepositoryProvider.getStyleRepository(application)

    /**
     * Internal rather than private, so code elsewhere in the module, such as the launched helpers
     * that receive this VM, can write the state.
     */
    internal val _uiState = MutableStateFlow(AvatarUiState())
    val uiState: StateFlow<AvatarUiState> = _uiState.asStateFlow()

    internal val _working = MutableStateFlow(AvatarStyle())
    val working: StateFlow<AvatarStyle> = _working.asStateFlow()

    private val _section = MutableStateFlow(AvatarStyleSection.APPEARANCE)
    val section: StateFlow<AvatarStyleSection> = _section.asStateFlow()

    private val _selectedTab = MutableStateFlow(
        AvatarStyleTabsLayout.tabsOf(AvatarStyleSection.APPEARANCE).first()
    )
    val selectedTab: StateFlow<AvatarStyleTab> = _selectedTab.asStateFlow()

    /**
     * With no replay, events emitted while no collector is attached are lost; the four extra slots
     * let emissions go through without suspending while collectors lag.
     */
    internal val _events = MutableSharedFlow<AvatarStyleEditEvent>(extraBufferCapacity = 4)
    val events: SharedFlow<AvatarStyleEditEvent> = _events.asSharedFlow()

    internal val _isSaving = MutableStateFlow(false)
    val isSaving: StateFlow<Boolean> = _isSaving.asStateFlow()

    /**
     * Baseline for hasChanges. It starts as a default AvatarStyle, so until it is replaced, any
     * working style that differs from the default counts as changed.
     */
    internal var originalStyle: AvatarStyle = AvatarStyle()

    override fun onCreate() {
        viewModelScope.launch { AvatarStyleEditEventCoroutine(this@AvatarStyleEditVM, 2).run() }
    }

fun save() {
        // Blocks a second save while one is in progress; this method never sets _isSaving itself.
        if (_isSaving.value) return
        viewModelScope.launch { CollectOrSaveLambda(this@AvatarStyleEditVM).invoke() }
    }

    fun randomize() {
        val current = uiState.value
        // Randomizing needs static data, so calls made before the state is ready do nothing.
        if (!current.isReady) return
        _working.value = AvatarStyleRandomizer.randomize(current.staticData, _working.value)
    }

    fun selectSection(section: AvatarStyleSection) {
        // Returning early keeps the current tab when the same section is chosen again.
        if (_section.value == section) return
        _section.value = section
        _selectedTab.value = AvatarStyleTabsLayout.tabsOf(section).first()
    }

    fun selectTab(tab: AvatarStyleTab) {
        _selectedTab.value = tab
    }

    fun selectSkinColor(id: String) {
        val colors = uiState.value.staticData.skinColors
        // Unknown ids are ignored and the working style stays unchanged.
        if (colors.any { it.id == id }) {
            _working.value = _working.value.withSkinColor(id)
        }
    }

    fun selectDecorate(group: DecorateGroupType, decorateId: String?) {
        val uiState0 = uiState.value
        // A null id clears the group, but only groups with allowEmpty set can be cleared; for
        // other groups the call is ignored.
        if (decorateId == null) {
            if (!group.allowEmpty) return
            _working.value = _working.value.withDecorate(group, null)
            return
        }
        // The group is matched by its raw value; a missing group or a null decorates list leaves
        // the style unchanged, since null == true is false.
        val groupData = uiState0.staticData.decorateGroups.find { it.id == group.raw } ?: return
        if (groupData.decorates?.any { it.id == decorateId } == true) {
            _working.value = _working.value.withDecorate(group, decorateId)
        }
    }

    fun selectBackground(id: String) {
        if (AvatarBackground.entries.any { it.id == id }) {
            _working.value = _working.value.withBackground(id)
        }
    }

    fun selectVoice(id: String) {
        val list = uiState.value.voices
        val matched = list.find { it.id == id }
        Log.i(
            "Voca/VoicePick",
            "selectVoice id=$id voicesSize=${list.size} matched=${matched != null} path=${matched?.path}",
        )
        // The voice is stored in the working style even when its preview is skipped below for a
        // blank path.
        val voice = matched ?: return
        _working.value = _working.value.withVoice(id)
        if (voice.path.isBlank()) {
            Log.w("Voca/VoicePick", "skip preview: empty path for id=$id")
            return
        }
        viewModelScope.launch { SuspendBlock(voice, this@AvatarStyleEditVM, id, 16).invoke(this) }
    }
    
fun discardAndClose() {
        viewModelScope.launch { AvatarStyleEditEventCoroutine(this@AvatarStyleEditVM, 0).run() }
    }

    fun onBackPressed() {
        viewModelScope.launch { AvatarStyleEditEventCoroutine(this@AvatarStyleEditVM, 1).run() }
    }

    /**
     * Uses != against the baseline, so setting a field back to its original value makes this false
     * again.
     */
    fun hasChanges(): Boolean = _working.value != originalStyle

}
