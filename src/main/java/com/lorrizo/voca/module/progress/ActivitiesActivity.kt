/*
 * Shows the user's activity records grouped by calendar day, newest day first, with a header row
 * per day and a load-more footer. Any change to the view model's loading flag or record list
 * reruns updateUI, which rebuilds the whole list from both current values. Reaching the list end
 * calls onLoadMore, and isEnd decides whether the footer then shows its end state.
 */
package com.lorrizo.voca.module.progress

import android.os.Bundle
import androidx.core.view.isVisible
import app.progress.AppLoadMoreView
import app.progress.RecordHeaderItem
import app.progress.RecordRowItem
import recorddetail.RecordDetailNavigator
import app.store.RelativeDateFormatter
import com.android.appfw.action.ICommand
import com.android.appfw.sample.SampleActivity
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.request.data.ActivityItem
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ActivityActivitiesBinding
import com.lorrizo.voca.module.progress.activities.ActivitiesVM
import com.lorrizo.voca.module.progress.activities.action.ActivitiesEnum
import java.util.Calendar
import java.util.TreeMap
import progress.AvatarCallCompanion

class ActivitiesActivity : SampleActivity<ActivityActivitiesBinding, ActivitiesVM>() {

    private val activityAdapter = RecordGroupAdapter()
    private val dateFormatter = RelativeDateFormatter()

    override fun buildVM(): ActivitiesVM = createVM(ActivitiesVM::class.java)

    override fun getEnumCommand(): Class<out ICommand> = ActivitiesEnum::class.java

    override fun getLayoutId(): Int = R.layout.activity_activities

    override fun init(savedInstanceState: Bundle?) {
        _binding.viewModel = _viewModel
        ScreenUtils.setImmersiveStatusBar(this)

        // Item animations are off because updateUI replaces the entire list through setList on
        // every update.
        _binding.rvActivities.itemAnimator = null
        _binding.rvActivities.adapter = activityAdapter
        activityAdapter.groupState = {
            RecordDetailNavigator.openDetail(this@ActivitiesActivity, it)
        }
        activityAdapter.loadMoreModule.loadMoreView = AppLoadMoreView()
        activityAdapter.loadMoreModule.setOnLoadMoreListener { onLoadMore(this) }
        activityAdapter.loadMoreModule.isAutoLoadMore = true

        _binding.btnBack.setOnClickListener { finish() }

        observeData()
    }

    private fun observeData() {
        // The loading text shows before either LiveData has emitted; both observers call the same
        // updateUI, so the order they fire in does not matter.
        _binding.txtLoading.isVisible = true
        _viewModel.isLoading.observe(this) { updateUI() }
        _viewModel.activities.observe(this) { updateUI() }
    }

    private fun updateUI() {
        // A missing loading value counts as still loading, so an empty list with no flag yet shows
        // the loading text rather than the empty view.
        val isLoading = _viewModel.isLoading.value ?: true
        val records = _viewModel.activities.value ?: emptyList()

        // Three outcomes: loading and empty shows the loading text, finished and empty shows the
        // empty view, and any records show the list whatever the flag is.
        _binding.txtLoading.isVisible = isLoading && records.isEmpty()
        _binding.viewEmpty.isVisible = !isLoading && records.isEmpty()
        _binding.rvActivities.isVisible = records.isNotEmpty()

        if (records.isNotEmpty()) {
            // Create a mutable map to store the grouped records
            val groupedMap = mutableMapOf<Long, MutableList<ActivityItem>>()

            records.forEach { item ->
                val timeInMillis = item.createTime * 1000L
                val calendar = Calendar.getInstance(dateFormatter.timeZone).apply {
                    this.timeInMillis = timeInMillis
                }

                // Every record from the same day in the formatter's time zone gets the same key,
                // that day's start in milliseconds, so records at 09:00 and 23:30 share one group.
                val dayStartMillis = RelativeDateFormatter.startOfDay(calendar).timeInMillis
                
                // Get or create the list for this dayStartMillis
                val dayList = groupedMap.getOrPut(dayStartMillis) { mutableListOf() }
                dayList.add(item)
            }

            // Sort the map keys in reverse order (newest first)
            val sortedGroupedMap = TreeMap<Long, MutableList<ActivityItem>>(reverseOrder())
            sortedGroupedMap.putAll(groupedMap)

            val dataList = mutableListOf<AvatarCallCompanion>()
            sortedGroupedMap.forEach { (dayStartMillis, itemsInDay) ->
                // Sort items inside the group so that the latest comes first
                val sortedItems = itemsInDay.sortedByDescending { it.createTime }

                dataList.add(
                    RecordHeaderItem(
                        dayStartMillis,
                        dateFormatter.toRelativeDay(sortedItems.first().createTime)
                    )
                )

                // Each row knows its place in the group: with three records, index 0 is first and
                // index 2 is last, and a single record is both.
                sortedItems.forEachIndexed { index, activityItem ->
                    dataList.add(
                        RecordRowItem(
                            data = activityItem,
                            isFirst = index == 0,
                            isLast = index == sortedItems.lastIndex
                        )
                    )
                }
            }
            activityAdapter.setList(dataList)

            // loadMoreEnd stops further loads; loadMoreComplete lets the next load start.
            if (_viewModel.isEnd.value == true) {
                activityAdapter.loadMoreModule.loadMoreEnd()
            } else {
                activityAdapter.loadMoreModule.loadMoreComplete()
            }
        }
    }

    companion object {
        /** The list's load-more callback (ActivityCallbackHolder's OnLoadMoreListener). */
        @JvmStatic
        fun onLoadMore(activity: ActivitiesActivity) = activity._viewModel.loadMore()
    }
}
