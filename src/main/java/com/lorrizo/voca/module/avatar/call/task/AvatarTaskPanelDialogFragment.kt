/*
 * Shows the avatar call's task cards as a horizontally swiped ViewPager2 inside a dialog anchored
 * to the top of the screen, driven by the AvatarCallVM it shares with the host activity.
 * onViewCreated builds the adapter, the page transformers and a page-change callback, then starts
 * a task collector tied to the view's lifecycle. onStart places the window below the status bar
 * plus a reserved toggle zone, and lets touches outside it reach the call screen. Card buttons
 * arrive at onTaskAction, which may start a chat and dismiss. onDismiss then tells
 * AvatarCallActivity the panel closed, unless that activity is finishing or destroyed.
 */
package com.lorrizo.voca.module.avatar.call.task

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import avatar.task.AvatarTaskAdapter
import avatar.task.TaskAction
import avatar.task.TaskPageDecorator
import avatar.task.AvatarTaskPanelCollector
import app.avatar.call.AvatarTaskListCollector
import app.topic.DispatchLambda
import com.lorrizo.request.data.AvatarTaskItem
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.avatar.call.AvatarCallVM
import kotlinx.coroutines.launch

/**
 * 滑动卡片任务面板。
 */
class AvatarTaskPanelDialogFragment : DialogFragment() {


    /**
     * Set in onViewCreated and cleared in onDestroyView, so the fragment holds no adapter while it
     * has no view.
     */
    private var taskCardAdapter: AvatarTaskAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_TITLE removes the dialog title area, and the panel theme supplies the rest of
        // the window look.
        setStyle(STYLE_NO_TITLE, R.style.Theme_Voca_AvatarTaskPanel)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // 取消弹出动画 + 系统阴影
        dialog.window?.apply {
            setWindowAnimations(0)
            setDimAmount(0f)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.dialog_avatar_task_panel, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to requireActivity, so the panel reads and updates the same task list as the call
        // activity rather than a private copy.
        val vm = ViewModelProvider(requireActivity())[AvatarCallVM::class.java]

        // ViewPager2 assembly
        val viewPager = view.findViewById<ViewPager2>(R.id.taskPager)
        val adapter = AvatarTaskAdapter(DispatchLambda(3, vm, this))
        taskCardAdapter = adapter

        viewPager.adapter = adapter
        // ViewPager2 keeps two pages laid out on each side of the current one.
        viewPager.offscreenPageLimit = 2 // 预渲染相邻卡片
        // 转场：卡片间 12dp margin + 卡片装饰
        val marginPx = (TASK_PAGE_MARGIN_DP * resources.displayMetrics.density).toInt()
        // CompositePageTransformer runs its transformers in the order they were added, so the
        // margin offset is applied before TaskPageDecorator.
        viewPager.setPageTransformer(androidx.viewpager2.widget.CompositePageTransformer().apply {
            addTransformer(androidx.viewpager2.widget.MarginPageTransformer(marginPx))
            addTransformer(TaskPageDecorator())
        })

        // 翻页监听：切卡后自动 complete
        viewPager.registerOnPageChangeCallback(object :
            androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The page position is used as an index into vm.tasks.value, so the adapter's
                // order must match that list.
                completeIfShowable(position, vm)
            }
        })

        // listen tasks
        viewLifecycleOwner.lifecycleScope.launch { AvatarTaskPanelCollector(this@AvatarTaskPanelDialogFragment, vm, adapter, viewPager).collect() }
    }

    /** The cards follow the task list. */
    internal suspend fun observeTaskPanel(
        vm: AvatarCallVM?,
        adapter: AvatarTaskAdapter?,
        panel: AvatarTaskPanelDialogFragment,
        viewPager: ViewPager2?,
    ) {
        // If any argument is null, it returns at once and nothing observes the task list.
        if (vm == null || adapter == null || viewPager == null) return
        // collect suspends for as long as the calling coroutine runs, passing each emitted list to
        // AvatarTaskListCollector.
        vm.tasks.collect(AvatarTaskListCollector(adapter, panel, viewPager, vm))
    }

    /**
     * 滑到类型 5 / 6 的任务时自动标记完成
     */
    fun completeIfShowable(position: Int, vm: AvatarCallVM) {
        // getOrNull returns null for an index out of range, such as position 4 in a three-task
        // list, and the method then does nothing.
        val task = vm.tasks.value.getOrNull(position) ?: return
        if (task.type != 5 && task.type != 6) return
        // Already completed tasks are skipped, so swiping back to a card does not mark it a second
        // time.
        if (task.isCompleted) return
        vm.markTaskCompleted(task)
    }

    override fun onDestroyView() {
        taskCardAdapter = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // 通知 Activity 面板已关闭
        val hostActivity = activity ?: return
        // No callback is sent to an activity that is finishing or already destroyed.
        if (hostActivity.isFinishing || hostActivity.isDestroyed) return
        (hostActivity as? AvatarCallActivity)?.onTaskPanelDismissed()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val density = resources.displayMetrics.density
            // rootWindowInsets is null while the decor view is not attached; the chain then falls
            // back to a top offset of 0.
            val statusBarTop = requireActivity().window.decorView.rootWindowInsets
                ?.let { WindowInsetsCompat.toWindowInsetsCompat(it, null) }
                ?.getInsets(WindowInsetsCompat.Type.statusBars())
                ?.top ?: 0
            // For example, at density 2.75 the 80dp zone is 220 px.
            val bufferHeight = (TOGGLE_ZONE_HEIGHT_DP * density).toInt()

            window.setGravity(Gravity.TOP)
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )

            val lp = window.attributes
            // With Gravity.TOP, y is the offset from the top edge: a 72 px status bar plus 220 px
            // places the panel at 292 px.
            lp.y = statusBarTop + bufferHeight
            window.attributes = lp

            // FLAG_NOT_TOUCH_MODAL sends touches outside the panel to the windows behind it, so
            // the call screen stays usable.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            // FLAG_LAYOUT_IN_SCREEN positions the window against the whole screen, so y counts
            // from above the status bar; this is why the status bar inset is added.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        }
    }

    companion object {
        const val TAG = "AvatarTaskPanelDialog"

        /**
         * A card's button. Practice and skip start a chat and close the panel. Explanation leaves
         * the panel open so the user can keep swiping.
         */
        @JvmStatic
        fun onTaskAction(vm: AvatarCallVM, panel: AvatarTaskPanelDialogFragment, item: AvatarTaskItem, action: TaskAction) {
            when (action) {
                TaskAction.PRACTICE -> {
                    vm.startTopicChat(item)
                    // dismissAllowingStateLoss still dismisses after the host has saved its state,
                    // where a plain dismiss would throw.
                    panel.dismissAllowingStateLoss()
                }
                TaskAction.EXPLANATION -> vm.playTaskExplanation(item)
                TaskAction.SKIP -> {
                    // Skip goes through startTaskChat, not startTopicChat, but it closes the panel
                    // just as practice does.
                    vm.startTaskChat(item)
                    panel.dismissAllowingStateLoss()
                }
            }
        }



        /** 顶部切换按钮区域的预留高度（dp）。面板从 statusbar + 该高度之下开始。 */
        private const val TOGGLE_ZONE_HEIGHT_DP = 80

        /** 任务卡片每页之间留的间隙（dp）。 */
        private const val TASK_PAGE_MARGIN_DP = 12f
    }
}
