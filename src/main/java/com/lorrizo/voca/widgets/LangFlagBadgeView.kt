/*
 * Shows the user's target learning language as a clickable flag badge that opens the
 * language-picker screen. It loads nothing by itself: the host calls refresh, which reads the
 * stored setting, maps targetLang to a flag and then either shows it or hides the badge.
 */
package com.lorrizo.voca.widgets

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.request.data.Setting
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.provider.QuestionPageProvider
import com.lorrizo.voca.module.profile.LearningLanguageActivity
import kotlinx.coroutines.launch

/**
 * 学习语言国旗徽章组件。
 *
 * 依赖 "user_answers" 的 DB，通过 [refresh] 异步读取 targetLang 并显示对应国旗：
 *   - 国旗为空时隐藏
 *
 * 点击后跳转 [LearningLanguageActivity] 供用户修改学习语言。
 */
class LangFlagBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val txtFlag: AppCompatTextView
    private val imgArrow: AppCompatImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_lang_flag_badge, this, true)
        txtFlag = findViewById(R.id.txtFlag)
        imgArrow = findViewById(R.id.imgArrow)
        setOnClickListener {
            context.startActivity(Intent(context, LearningLanguageActivity::class.java))
        }
    }

    /** 读取设置中的 targetLang，显示对应国旗；为空则隐藏。 */
    fun refresh(lifecycleOwner: LifecycleOwner) {
        // Runs in the owner's lifecycleScope, so the update is dropped if the owner is destroyed
        // first, and view changes happen on the main thread.
        lifecycleOwner.lifecycleScope.launch {
            // A missing key, bad JSON or failed cast becomes a null setting instead of an
            // exception, and then falls through as an empty language key.
            val setting = runCatching {
                val json = DbStore.getString("user_answers")
                GsonUtil.fromString(json, Setting::class.java) as Setting
            }.getOrNull()
            val lang = setting?.targetLang.orEmpty()
            val flag = QuestionPageProvider.getLanguageFlagByKey(lang)
            when {
                // Hiding the whole badge also removes its click target until a later refresh finds
                // a flag.
                flag.isBlank() -> visibility = View.GONE
                else -> {
                    txtFlag.text = flag
                    visibility = View.VISIBLE
                }
            }
        }
    }
}
