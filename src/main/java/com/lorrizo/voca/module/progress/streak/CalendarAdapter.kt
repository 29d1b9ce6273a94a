/*
 * Binds one calendar cell per CalendarDay. Cells with a day of 0 are blank padding with every mark
 * hidden. Real days show their number, a circle when the day is today, and a check mark in blue
 * for today or gray for other days. The text colour depends on whether the day is past or today.
 */
package com.lorrizo.voca.module.progress.streak

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrizo.voca.cn.R
import app.streak.CalendarDay

/**
 * 日历网格适配器（周一 ~ 周日）
 *
 * 用于 [StreakActivity] 中的每月日历视图，月初不足一周的部分以空格补齐。
 * 负责：
 * 1. 渲染日期数字
 * 2. 根据 [CalendarDay] 的状态控制圆圈（今日标识）和
 * 对勾的显示（已学习过：灰色对勾；今日已学：蓝色对勾；未学习过：透明隐藏但占位）
 * 3. 对补齐的空白占位格子进行隐藏。
 */
class CalendarAdapter : BaseQuickAdapter<CalendarDay, BaseViewHolder>(R.layout.item_calendar_day) {

    override fun convert(holder: BaseViewHolder, item: CalendarDay) {
        val isChecked = item.isChecked
        val isToday = item.isToday

        val txtDay = holder.getView<TextView>(R.id.txtDay)
        val viewCircle = holder.getView<View>(R.id.viewCircle)
        val imgCheck = holder.getView<AppCompatImageView>(R.id.imgCheck)

        val ctx = holder.itemView.context

        val dayNum = item.day
        // Day 0 marks a padding cell before the first of the month. The early return skips every
        // other setting, so the text is cleared here explicitly.
        if (dayNum == 0) {
            // 空白占位
            txtDay.text = ""
            viewCircle.visibility = View.GONE
            imgCheck.visibility = View.GONE
            return
        }

        txtDay.text = dayNum.toString()
        // 圆圈
        viewCircle.visibility = if (isToday) View.VISIBLE else View.GONE

        // INVISIBLE keeps the check mark's space, so day numbers stay aligned whether or not the
        // day is checked.
        imgCheck.setVisibility(if (isChecked) View.VISIBLE else View.INVISIBLE)
        // Past days and today are white. Every later day uses the future colour.
        txtDay.setTextColor(
            if (item.isPast || isToday) ctx.getColor(R.color.white)
            else ctx.getColor(R.color.color_calendar_future)
        )
        // The icon is chosen only for checked days. Unchecked cells keep whatever drawable they
        // had, but it is invisible.
        if (isChecked) {
            imgCheck.setImageResource(
                if (isToday) R.drawable.ic_check_small_blue
                else R.drawable.ic_check_small_gray
            )
        }
    }
}
