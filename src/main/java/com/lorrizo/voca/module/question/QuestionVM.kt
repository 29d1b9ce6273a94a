/*
 * Holds the questionnaire state: selectedMap maps page ids to chosen option keys. onOptionSelected
 * fills it, and it is read back per page and when the final Setting is assembled. A choice on the
 * learning_language page publishes a language text through languagePageId, which buildQuestPages
 * also reads. questResultVisible drives the result reveal. The notification check combines the API
 * level, the current grant, the rationale flag and a stored asked flag.
 */
package com.lorrizo.voca.module.question

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.appfw.BaseVM
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.Setting
import com.lorrizo.voca.model.provider.QuestionPageProvider
import com.lorrizo.voca.model.provider.QuestionSubmitAssembler
import com.lorrizo.voca.model.vo.QuestPage
import com.lorrizo.voca.module.question.action.QuestionEnum
import kotlinx.coroutines.launch

class QuestionVM(application: Application) : BaseVM<QuestionEnum>(application) {

    private val selectedMap = mutableMapOf<String, MutableSet<String>>()
    /**
     * Set from the list passed to each onOptionSelected call. buildOnboardingSubmit reads it, so
     * at least one selection must come first.
     */
    private lateinit var pages: List<QuestPage>
    var languagePageId = MutableLiveData<String>()
    var questResultVisible = MutableLiveData<Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Starts hidden, and observers ignore false.
        questResultVisible.value = false
    }

    fun buildQuestPages(): List<QuestPage> {
        return QuestionPageProvider.build(getApplication(), languagePageId.value)
    }

    fun onOptionSelected(pages: List<QuestPage>, pageId: String, optionKey: String) {
        this.pages = pages
        val page = pages.find { it.id == pageId } ?: return
        // The set is created on first use and only after the page is found, so an unknown id
        // leaves the map unchanged.
        val selectedSet = selectedMap.getOrPut(pageId) { mutableSetOf() }
        Logger.d("onOptionSelected", pageId, optionKey)
        if(pageId == "learning_language")
            languagePageId.value = QuestionPageProvider.getLearningLanguageTextByKey(optionKey)
        // Single choice turns {a} into {b}. Multi-select toggles keys: from {a}, tapping a gives
        // {} and tapping b gives {a, b}.
        if (!page.multiSelect) {
            // single choice keeps only the latest key
            selectedSet.clear()
            selectedSet.add(optionKey)
        } else {
            if (selectedSet.contains(optionKey)) {
                selectedSet.remove(optionKey)
            } else {
                selectedSet.add(optionKey)
            }
        }
    }

    fun buildOnboardingSubmit(): Setting {
        return QuestionSubmitAssembler.build(
            selectedMap = selectedMap,
            pages = pages,
        )
    }

    fun canShowNotificationPermissionDialog(activity: Activity, prefs: SharedPreferences): Boolean {
        // Returns true only when the permission is not yet granted and either no request has been
        // recorded or the system still reports a rationale. Once the flag is set and the rationale
        // is false, it returns false.
        if (Build.VERSION.SDK_INT < 33) return false
        if (ContextCompat.checkSelfPermission(
                activity, Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) return false
        val alreadyAsked = prefs.getBoolean("asked_post_notifications", false)
        val canShowSystemDialog = ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            Manifest.permission.POST_NOTIFICATIONS,
        )
        return canShowSystemDialog || !alreadyAsked
    }

    fun getSelectedKeys(pageId: String): Set<String> {
        // Returns a new set, or an empty set for a page with no selection.
        return selectedMap[pageId]?.toSet().orEmpty()
    }

    fun onAllDone() {
        // Setting true starts the activity's reveal animation.
        viewModelScope.launch {
            questResultVisible.value = true
        }
    }

    fun onBackClick(view: View) {
        runCommand(QuestionEnum.PREV_PAGE)
    }
}
