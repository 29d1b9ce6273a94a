/*
 * Turns values from the edit screen's view-model flows into UI updates on the activity, with one
 * collector instance per flow chosen by a branch number. Each branch casts the incoming value to
 * the type its flow carries, so a collector must only be attached to the matching flow: 0 for
 * one-shot events, 1 for section, 2 for preview background, 3 for selected tab, 4 for the combined
 * state triple, and any other number for the saving flag. Branches 3 and 4 read and write activity
 * state (suppressTabCallback, lastPaletteTabId, currentTabs) that the activity's own tab and
 * palette code also uses.
 */
package app.avatar

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import avatar.picker.BackgroundEntry
import avatar.picker.DecorateEntry
import avatar.picker.EmptyEntry
import avatar.picker.ResourceIdUtils
import avatar.picker.SkinColorEntry
import avatar.picker.VoiceEntry
import com.android.appfw.CenterToast
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.avatar.AvatarBackground
import com.lorrizo.voca.model.avatar.AvatarStyle
import com.lorrizo.voca.model.avatar.AvatarStyleSection
import com.lorrizo.voca.model.avatar.AvatarStyleTab
import com.lorrizo.voca.model.avatar.AvatarStyleTabsLayout
import com.lorrizo.voca.model.avatar.AvatarUiState
import com.lorrizo.voca.module.avatar.AvatarStyleEditActivity
import com.lorrizo.voca.module.avatar.AvatarStyleEditEvent
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
internal class AvatarStyleEditCollector(
    private val branch: Int,
    private val activity: AvatarStyleEditActivity,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) { with(activity) { when (branch) {
        0 -> when (val event = value as AvatarStyleEditEvent) {
            // After a successful save a toast is shown, then StyleEditRunnable with code 0 is
            // posted on the main looper to run one second later.
            StyleSaved -> { CenterToast.show(this, R.string.save_success, R.color.color_normal_black); Handler(Looper.getMainLooper()).postDelayed(StyleEditRunnable(0, this), 1000L) }
            is StyleSaveFailed -> CenterToast.show(this, R.string.save_error, R.color.color_normal_black)
            AvatarStyleEditEvent.ShowUnsavedDialog -> showUnsavedDialog(); AvatarStyleEditEvent.Close -> finish(); is PreviewVoice -> playVoicePreview(event.assetPath)
        }
        // Switching section re-renders the tabs with index 0 selected, and the background section
        // hides the tab strip entirely.
        1 -> { val section = value as AvatarStyleSection; renderSegmentedSelection(section); renderTabs(AvatarStyleTabsLayout.tabsOf(section), 0); tabLayout.visibility = if (section == AvatarStyleSection.BACKGROUND) View.GONE else View.VISIBLE }
        2 -> showPreviewBackground(value as AvatarBackground)
        // The flag is raised around select() so the activity's tab listener can tell this
        // programmatic selection from a user tap; nothing happens when the tab is missing (index
        // -1) or already selected.
        3 -> { val tab = value as AvatarStyleTab; val index = currentTabs.indexOfFirst { it.id == tab.id }; if (index >= 0 && tabLayout.selectedTabPosition != index) { suppressTabCallback = true; tabLayout.getTabAt(index)?.select(); suppressTabCallback = false } }
        // Nothing is rendered until the ui state reports ready.
        4 -> { val (uiState, working, tab) = value as Triple<AvatarUiState, AvatarStyle, AvatarStyleTab>; if (uiState.isReady) {
            // tabChanged is false on the first emission, since lastPaletteTabId starts null, and
            // true only when the tab id differs from the previous one.
            val tabChanged = lastPaletteTabId != null && lastPaletteTabId != tab.id; lastPaletteTabId = tab.id
            val staticData = uiState.staticData; val voices = uiState.voices
            val models: List<Any> = when (tab) { AvatarStyleTab.SkinColor -> staticData.skinColors.map { SkinColorEntry(it.id, it.displayColor, it.id == working.skinColorID) }
                // Voices without an icon name fall back to a numbered mipmap cycling 01 to 09,
                // e.g. index 10 gives (10 % 9) + 1 = 2, so icon_avatar_style_voice_02.
                AvatarStyleTab.Voice -> voices.mapIndexed { voiceIndex, voice -> val iconRes = if (voice.iconName.isNotBlank()) ResourceIdUtils.getResourceId(this, voice.iconName, "mipmap") else ResourceIdUtils.getResourceId(this, String.format("icon_avatar_style_voice_%02d", (voiceIndex % 9) + 1), "mipmap"); VoiceEntry(voice.id, iconRes, voice.id == working.voiceID) }
                // The working id is resolved first so the marked entry matches the resolved
                // background.
                AvatarStyleTab.Background -> { val selected = AvatarBackground.resolve(working.backgroundID); AvatarBackground.entries.map { BackgroundEntry(it.id, it.thumbRes, it == selected) } }
                is AvatarStyleTab.Decorate -> { val group = staticData.decorateGroups.firstOrNull { it.id == tab.group.raw }
                    // An unknown group id yields an empty list.
                    if (group == null) emptyList() else {
                    // Groups that allow empty get a leading empty entry, selected when the working
                    // style has no decorate for this group.
                    val selectedID = working.decorates[tab.group.raw]; val decorateModels = mutableListOf<Any>(); if (tab.group.allowEmpty) decorateModels += EmptyEntry(tab.group, selectedID == null)
                    val sorted = if (tab.group.sortDescending) group.decorates.sortedByDescending { it.id } else group.decorates.sortedBy { it.id }
                    // A missing icon name gives resource id 0.
                    sorted.forEach { decorate -> val iconRes = decorate.displayIconName?.let { ResourceIdUtils.getResourceId(this, it, "drawable") } ?: 0
                        decorateModels += DecorateEntry(decorate.id, tab.group, iconRes, decorate.displayColor, decorate.id == selectedID) }
                    decorateModels } } }
            // StyleEditRunnable code 1 is posted on paletteItems after the list update, and only
            // on a tab switch.
            itemAdapter.setList(models); if (tabChanged) paletteItems.post(StyleEditRunnable(1, this))
        } }
        else -> { val saving = value as Boolean; if (saving) showSavingDialog() else dismissSavingDialog(); findViewById<TextView>(R.id.btnSave)?.isEnabled = !saving }
    } }
    }
}
