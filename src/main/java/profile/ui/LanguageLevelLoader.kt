/*
 * Restores the selected learning level when the screen opens. It parses the saved answers from
 * DbStore, maps the level through LearningLevel and sets that key as the adapter's only selection.
 */
package profile.ui

import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.request.data.Setting
import com.lorrizo.voca.model.vo.LearningLevel
import com.lorrizo.voca.module.profile.LanguageLevelActivity

/**
 * 初次加载：从 DB 读取当前 level → 通知 adapter 更新选中态
 */
class LanguageLevelLoader(private val activity: LanguageLevelActivity) {
    suspend operator fun invoke() {
        val settingStr: String? = DbStore.getString("user_answers")
        val setting = GsonUtil.fromString(settingStr, Setting::class.java)
        // A missing or unknown level gives an empty key, and so nothing is selected.
        activity.currentKey = LearningLevel.fromKey(setting?.level)?.key ?: ""
        activity.optionAdapter.selectedKeys =
            if (activity.currentKey.isNotEmpty()) setOf(activity.currentKey) else emptySet()
        activity.optionAdapter.notifyDataSetChanged()
    }
}
