/*
 * Binds a paged questionnaire in a RecyclerView, picking one of four layouts for each page by its
 * item type. Selection state lives with the host: the adapter reads it through getSelectedKeys
 * whenever it draws options or a continue button, and reports option taps and search text through
 * the constructor callbacks. The companion handlers pass continue and permission presses on to the
 * host callbacks. Each question or search page holds a nested option list whose adapter is created
 * once per view and kept in a view tag, and each holder view carries its current page id in
 * another tag, so reused listeners act on whichever page is bound now. Search pages keep a full
 * option snapshot and the last query for each page id, so the filter and the typed text survive
 * scrolling away and back.
 */
package com.lorrizo.voca.module.question.adapter

import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.vo.OptionItem
import com.lorrizo.voca.model.vo.OptionLayout
import com.lorrizo.voca.model.vo.QuestPage
import com.lorrizo.voca.widgets.ShadowButtonDrawable
import unnamed.OptionAdapter

/**
 * 试题页面列表适配器。
 *
 * 通过多 itemType 差异化加载不同页面布局：
 * - 1 -> [R.layout.page_question]   : 多选/单选/列表
 * - 4 -> [R.layout.page_search]     : 搜索输入框 + 列表
 * - 3 -> [R.layout.page_permission] : 权限页面
 * - 2 -> [R.layout.page_help]       : 帮助页面（标题 + 副标题 + 继续按钮）
 */
class QuestAdapter(
    data: MutableList<QuestPage> = mutableListOf(),
    private val sharedPool: androidx.recyclerview.widget.RecyclerView.RecycledViewPool =
        androidx.recyclerview.widget.RecyclerView.RecycledViewPool(),
    /** 查询某页面当前已选中的 key 集合 */
    private val getSelectedKeys: (String) -> Set<String>,
    /** 选项点击回调 (pageId, key) */
    private val onOptionClick: (String, String) -> Unit,
    /** 搜索关键字变化回调 (pageId, query) */
    internal val onSearchChanged: ((String, String) -> Unit)? = null,
    /** 权限页面"允许"点击回调 */
    private val onPermissionYes: (() -> Unit)? = null,
    /** 权限页面"不允许"点击回调 */
    private val onPermissionNo: (() -> Unit)? = null,
    /** "继续"按钮点击回调，参数为 pageId */
    private val onContinueClick: ((String) -> Unit)? = null,
) : BaseMultiItemQuickAdapter<QuestPage, BaseViewHolder>(data) {

    /** 帮助页面已启用"继续"的标记：key=pageId，避免对同一页重复启动 3 秒倒计时 */
    private val helpEnabledPages = mutableSetOf<String>()

    /**
     * convert dispatches on these same numbers, so a type added here also needs a branch there;
     * without one, its page is inflated but never bound.
     */
    init {
        addItemType(1, R.layout.page_question)
        addItemType(4, R.layout.page_search)
        addItemType(3, R.layout.page_permission)
        addItemType(2, R.layout.page_help)
    }

    /** 标题/副标题的高亮规则：key = pageId，value = 需高亮的文本 */
    private val highlightRules = mapOf(
        "q2" to listOf("1 个或多个"),
        "topics" to listOf("3 个话题"),
    )

    /**
     * Types 1 and 4 share one binder; type 4 differs only in that bindQuestion forces the search
     * box on and filters options against the cached snapshot. Any other type value is left
     * unbound.
     */
    override fun convert(holder: BaseViewHolder, item: QuestPage) {
        when (holder.itemViewType) {
            2 -> bindHelp(holder, item)
            1, 4 -> bindQuestion(holder, item)
            3 -> bindPermission(holder, item)
        }
    }

    // ---- 帮助页面（强引导说明）----

    private fun bindHelp(holder: BaseViewHolder, item: QuestPage) {
        // handleHolderClick reads this tag to learn which page the continue press belongs to.
        holder.itemView.setTag(R.id.tag_page_id, item.id)

        holder.getViewOrNull<AppCompatTextView>(R.id.tvTitle)?.text = item.title
        holder.getViewOrNull<AppCompatTextView>(R.id.tvSubtitle)?.apply {
            text = item.subtitle ?: ""
            visibility = if (item.subtitle.isNullOrBlank()) View.GONE else View.VISIBLE
        }

        val btn = holder.getViewOrNull<AppCompatButton>(R.id.btnContinue) ?: return
        // A recycled help view may still have a countdown pending for the page it showed before;
        // cancelling it stops that runnable from marking the old page done and enabling this
        // button early.
        val existingRunnable = btn.getTag(R.id.tag_text_watcher) as? Runnable
        if (existingRunnable != null) btn.removeCallbacks(existingRunnable)
        btn.setOnClickListener(QuestHolderClickListener(holder, this, 0))

        // Once a page has waited out its 3 seconds it sits in helpEnabledPages, so binding it
        // again shows an enabled button at once instead of restarting the countdown.
        if (item.id in helpEnabledPages) {
            applyButtonStyle(btn, true)
        } else {
            applyButtonStyle(btn, false)
            val runnable = Runnable {
                helpEnabledPages.add(item.id)
                applyButtonStyle(btn, true)
            }
            // The runnable is kept on the button so the next bind of this view can cancel it.
            btn.setTag(R.id.tag_text_watcher, runnable)
            btn.postDelayed(runnable, 3_000L)
        }
    }

    /** 应用按钮样式：禁用（灰色不可点击）/ 启用（蓝色背景+白色文字） */
    private fun applyButtonStyle(btn: AppCompatButton, enabled: Boolean) {
        btn.isEnabled = enabled
        // Sizes use the system display density: at density 3.0 the corner radius is 126 px and the
        // shadow value is 30 px.
        val dp = android.content.res.Resources.getSystem().displayMetrics.density
        val radiusPx = 42f * dp
        val shadowPx = 10f * dp
        if (enabled) {
            val blueColor = btn.context.resources.getColor(R.color.color_blue_normal, null)
            val shadowColor = 0x80FFFFFF.toInt() // 50% 透明白
            btn.background = ShadowButtonDrawable(blueColor, radiusPx, shadowPx, shadowColor, shadowPx)
            btn.setTextColor(android.graphics.Color.WHITE)
        } else {
            btn.background = ShadowButtonDrawable(0xFF423E46.toInt(), radiusPx, shadowPx, 0x80FFFFFF.toInt(), shadowPx)
            btn.setTextColor(0xFF9E9E9E.toInt())
        }
    }

    // ---- 权限页面 ----

    private fun bindPermission(holder: BaseViewHolder, item: QuestPage) {
        // Both buttons get the adapter and a different index; this page binds no data from item.
        holder.getView<View>(R.id.txtAllow).setOnClickListener(QuestItemClickListener(this, 0))

        holder.getView<View>(R.id.txtDoNotAllow).setOnClickListener(QuestItemClickListener(this, 1))
    }

    // ---- 问题页面 & 搜索页面 ----

    /** 各搜索页面的完整选项快照（用于过滤）。key = pageId */
    internal val fullOptionsCache = mutableMapOf<String, List<OptionItem>>()

    /** 各页面当前搜索关键字：key = pageId */
    internal val searchQueryCache = mutableMapOf<String, String>()

    private fun bindQuestion(holder: BaseViewHolder, item: QuestPage) {
        holder.itemView.setTag(R.id.tag_page_id, item.id)

        val accentColor = holder.itemView.context.resources.getColor(R.color.color_blue_normal, null)
        // 1. 标题 & 副标题（带高亮）
        bindTitleSubtitle(holder, item, accentColor)
        // 2. 搜索框可见性（SEARCH 类型强制显示）
        bindSearch(holder, item)
        // 3. 继续按钮：样式（enabled/disabled） + 点击监听
        updateContinueButton(holder, item)

        // 4. 选项列表
        val rv = holder.getView<androidx.recyclerview.widget.RecyclerView>(R.id.rvOptions)
        // All option lists share one pool, so option rows recycled from one page can be reused by
        // another page's list.
        rv.setRecycledViewPool(sharedPool)
        rv.itemAnimator = null
        applyOptionLayout(rv, item.optionLayout)
        applyOptionSpacing(rv, item)

        // The option adapter is built only the first time this RecyclerView is bound; later binds
        // take it back from the tag and only replace its list and selection.
        var adapter = rv.getTag(R.id.tag_option_adapter) as? OptionAdapter
        if (adapter == null) {
            // The click lambda outlives the page it was built for, so it looks up the page id and
            // the adapter from the tags at click time instead of capturing item.
            adapter = OptionAdapter { key, pos ->
                val pageId = holder.itemView.getTag(R.id.tag_page_id) as? String ?: return@OptionAdapter
                val currentAdapter = rv.getTag(R.id.tag_option_adapter) as? OptionAdapter ?: return@OptionAdapter
                val page = data.find { it.id == pageId } ?: return@OptionAdapter
                // The selection is read before onOptionClick changes it, so single-select mode can
                // still find the row that was selected and redraw it as unselected.
                val prev = getSelectedKeys(pageId)

                // 1) 通知宿主更新选中状态
                onOptionClick(pageId, key as String)
                // 2) 获取最新选中集合传给选项 Adapter
                val currentSelected = getSelectedKeys(pageId)
                currentAdapter.selectedKeys = currentSelected

                // 单选模式：取消上一个选中项
                if (!page.multiSelect) {
                    // Example: single select with prev {a}; tapping b at position 3 refreshes a's
                    // row and row 3, while tapping a again refreshes only row 3.
                    val prevKey = prev.firstOrNull()
                    if (prevKey != null && prevKey != key) {
                        val prevIdx = currentAdapter.data.indexOfFirst { it.key == prevKey }
                        if (prevIdx >= 0) currentAdapter.notifyItemChanged(prevIdx, "payload_select")
                    }
                }
                // 刷新被点击项
                val clickIdx = if (pos >= 0) pos else
                    currentAdapter.data.indexOfFirst { it.key == key }
                // A negative position falls back to a lookup by key; a key missing from the
                // current, possibly filtered, list refreshes nothing.
                if (clickIdx >= 0) currentAdapter.notifyItemChanged(clickIdx, "payload_select")

                // 更新继续按钮状态
                updateContinueButton(holder, page)
            }
            rv.adapter = adapter
            rv.setTag(R.id.tag_option_adapter, adapter)
        }

        // itemType==4 搜索页面缓存完整选项快照，供过滤使用
        if (item.itemType == 4) {
            // The snapshot is replaced on every bind, so filtering always starts from the page's
            // current options, never from an earlier filtered list.
            fullOptionsCache[item.id] = item.options.toList()
        }

        // 读取当前搜索关键字（只读）
        val searchQuery = searchQueryCache[item.id]
            ?: holder.getViewOrNull<EditText>(R.id.etSearch)?.text?.toString() ?: ""

        // bindSearch has already synced the box with searchQueryCache, so the filter matches the
        // visible text; a blank query yields the full snapshot.
        val baseOptions = if (item.itemType == 4) filterOptions(item.id, searchQuery)
        else item.options

        val currentSelected = getSelectedKeys(item.id)
        adapter.selectedKeys = currentSelected
        // setList gets a fresh mutable copy, so the option adapter never holds the page's own list
        // or the cached snapshot.
        adapter.setList(baseOptions.toMutableList())
    }

    private fun bindTitleSubtitle(holder: BaseViewHolder, item: QuestPage, accentColor: Int) {
        // The same phrases are highlighted in both title and subtitle; pages without a rule pass
        // an empty list.
        val highlightQueries = highlightRules[item.id].orEmpty()
        val titleText = applyHighlight(item.title, highlightQueries, accentColor)
        holder.getView<AppCompatTextView>(R.id.tvTitle).text = titleText

        val subtitle = item.subtitle ?: ""
        // A null subtitle becomes empty and is hidden just like a blank one.
        if (subtitle.isBlank()) {
            holder.setGone(R.id.tvSubtitle, true)
        } else {
            val subtitleText = applyHighlight(subtitle, highlightQueries, accentColor)
            holder.getView<AppCompatTextView>(R.id.tvSubtitle).text = subtitleText
            holder.setGone(R.id.tvSubtitle, false)
        }
    }

    private fun bindSearch(holder: BaseViewHolder, item: QuestPage) {
        // Type 4 pages show the box even when showSearch is false.
        val showSearch = item.showSearch || item.itemType == 4
        holder.getViewOrNull<AppCompatEditText>(R.id.etSearch)?.visibility =
            if (showSearch) View.VISIBLE else View.GONE
        if (!showSearch) return

        val etSearch = holder.getView<EditText>(R.id.etSearch)
        val imgClear = holder.getView<AppCompatImageView>(R.id.imgClear)

        // 限制搜索框不允许输入空白字符
        etSearch.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            filterInput(source, start, end, dest, dstart, dend)
        })
        // Clearing fires the watcher, which hides this icon, stores the empty query and, on search
        // pages, restores the full list.
        imgClear.setOnClickListener { etSearch.text.clear() }

        // 移除上一轮 TextWatcher（复用 ViewHolder 时防止重复注册）
        val oldWatcher = etSearch.getTag(R.id.tag_text_watcher) as? TextWatcher
        // The old watcher is removed before the text is synced below, so setText for the page
        // being bound does not report the restored query to the host as a new search.
        if (oldWatcher != null) {
            etSearch.removeTextChangedListener(oldWatcher)
        }

        // 回到该页时：从内部查询缓存同步输入框内容
        val cachedQuery = searchQueryCache[item.id] ?: ""
        // Text is only replaced when it differs, which leaves the cursor alone when returning to
        // an unchanged query.
        if (etSearch.text?.toString() != cachedQuery) {
            etSearch.setText(cachedQuery)
            etSearch.setSelection(cachedQuery.length)
        }
        imgClear.visibility = if (cachedQuery.isNotEmpty()) View.VISIBLE else View.GONE

        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The page id is read at change time from the holder tag, so the watcher follows
                // whichever page the holder now shows.
                val pageId = holder.itemView.getTag(R.id.tag_page_id) as? String
                    ?: return
                val query = s?.toString() ?: ""

                // 控制清除按钮可见性
                imgClear.visibility = if (query.isNotEmpty()) View.VISIBLE else View.GONE

                // 写入搜索缓存并通知宿主
                searchQueryCache[pageId] = query
                // The host hears every change, including on non-search pages whose showSearch is
                // set; only type 4 pages are filtered below.
                onSearchChanged?.invoke(pageId, query)

                val page = data.find { it.id == pageId }
                if (page == null || page.itemType != 4) return

                // 确保 fullOptionsCache 有数据
                if (fullOptionsCache[pageId].isNullOrEmpty()) {
                    // An empty snapshot is refilled from the page's options first; otherwise
                    // filterOptions would return nothing.
                    fullOptionsCache[pageId] = page.options.toList()
                }

                val rv = holder.getView<androidx.recyclerview.widget.RecyclerView>(R.id.rvOptions)
                applySearchFilter(rv, pageId, query)
                // Jumping to the top puts the first match in view after the list changes size.
                rv.scrollToPosition(0)
            }
        }
        etSearch.addTextChangedListener(watcher)
        etSearch.setTag(R.id.tag_text_watcher, watcher)
    }

    /** 根据选中状态更新继续按钮样式并绑定点击 */
    private fun updateContinueButton(holder: BaseViewHolder, item: QuestPage) {
        val btn = holder.getViewOrNull<AppCompatButton>(R.id.btnContinue) ?: return
        val selected = getSelectedKeys(item.id)
        // Example: multi-select with minSelect 3 and two keys selected gives a disabled button; a
        // minSelect of 0 enables it with nothing picked. A single-select page needs one key.
        val enabled = if (item.multiSelect) {
            selected.size >= item.minSelect
        } else {
            selected.isNotEmpty()
        }
        applyButtonStyle(btn, enabled)

        // The listener is attached even when disabled; the isEnabled flag set by applyButtonStyle
        // is what blocks the press.
        btn.setOnClickListener(QuestHolderClickListener(holder, this, 1))
    }

    /** 根据 [OptionLayout] 配置选项列表的 LayoutManager */
    private fun applyOptionLayout(rv: androidx.recyclerview.widget.RecyclerView, layout: OptionLayout) {
        when (layout) {
            OptionLayout.LIST -> {
                val current = rv.layoutManager
                // GridLayoutManager extends LinearLayoutManager, so without the second check a
                // grid manager left by a GRID_2 page would be kept for a list page.
                if (current !is LinearLayoutManager || current is GridLayoutManager) {
                    rv.layoutManager = LinearLayoutManager(rv.context)
                }
            }
            OptionLayout.GRID_2 -> {
                val current = rv.layoutManager
                // A matching manager is kept, so rebinding a holder to a page with the same layout
                // does not swap its manager.
                if (current !is GridLayoutManager || current.spanCount != 2) {
                    rv.layoutManager = GridLayoutManager(rv.context, 2)
                }
            }
        }
    }

    /**
     * 根据页面样式设置选项列表的间距：
     * - optionStyle == 4：level 间距
     * - 2栏网格：grid 间距
     * - 默认列表：list 间距
     */
    private fun applyOptionSpacing(rv: androidx.recyclerview.widget.RecyclerView, item: QuestPage) {
        when {
            // The style check comes first, so a GRID_2 page with optionStyle 4 gets level spacing,
            // not grid spacing.
            item.optionStyle == 4 -> {
                rv.addOrReplaceSpacing("level", vSpaceDp = 6)
            }
            item.optionLayout == OptionLayout.GRID_2 -> {
                rv.addOrReplaceSpacing("grid")
            }
            else -> {
                rv.addOrReplaceSpacing("list")
            }
        }
    }

    /** 应用搜索关键字（仅在搜索输入变化时调用，首次绑定不调用） */
    internal fun applySearchFilter(rv: androidx.recyclerview.widget.RecyclerView, pageId: String, query: String) {
        // Nothing happens when the option adapter does not exist yet.
        val adapter = rv.getTag(R.id.tag_option_adapter) as? OptionAdapter ?: return
        val filtered = filterOptions(pageId, query)
        val currentSelected = getSelectedKeys(pageId)
        adapter.selectedKeys = currentSelected
        adapter.setList(filtered.toMutableList())
    }

    /** 根据搜索关键字过滤选项快照 */
    private fun filterOptions(pageId: String, query: String): List<OptionItem> {
        // A page whose snapshot was never cached filters to an empty list, not to its options.
        val full = fullOptionsCache[pageId] ?: return emptyList()
        if (query.isBlank()) return full
        val q = query.trim()
        if (q.isEmpty()) return full
        // Example: query "Ca" keeps an option whose text is "Cat", whose key is "cat_1" or whose
        // desc contains "CA"; a null desc never matches.
        return full.filter {
            it.text.contains(q, ignoreCase = true) ||
            it.key.contains(q, ignoreCase = true) ||
            (it.desc?.contains(q, ignoreCase = true) == true)
        }
    }

    /**
     * For filterInput, returning "" drops the whole inserted chunk, so pasting "a b" inserts
     * nothing, while null accepts the source as typed.
     */
    companion object {
        /** The search box's filter: input holding any whitespace is dropped. */
        @JvmStatic
        fun filterInput(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? =
            if (source.any { it.isWhitespace() }) "" else null

        /** A page's continue button (help page 0, question page 1): passes the holder's page id on. */
        @JvmStatic
        fun handleHolderClick(holder: BaseViewHolder, adapter: QuestAdapter, view: View) {
            // A holder without a page id tag ignores the press, and nothing happens when
            // onContinueClick is not set.
            val pageId = holder.itemView.getTag(R.id.tag_page_id) as? String ?: return
            adapter.onContinueClick?.invoke(pageId)
        }

        /**
         * Same effect as handleHolderClick.
         */
        @JvmStatic
        fun handleHolderAction(holder: BaseViewHolder, adapter: QuestAdapter, view: View) =
            handleHolderClick(holder, adapter, view)

        /** The permission page's allow button. */
        @JvmStatic
        fun handleItemClick(adapter: QuestAdapter, view: View) {
            // The view is not used; without an onPermissionYes callback the press does nothing.
            adapter.onPermissionYes?.invoke()
        }

        /** The permission page's do-not-allow button. */
        @JvmStatic
        fun handleItemAction(adapter: QuestAdapter, view: View) {
            // The view is not used; without an onPermissionNo callback the press does nothing.
            adapter.onPermissionNo?.invoke()
        }
    }
}
