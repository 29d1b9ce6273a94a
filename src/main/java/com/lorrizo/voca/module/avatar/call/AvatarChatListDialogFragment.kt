/*
 * Hosts a ChatAdapter in a RecyclerView inside a dialog window sized to 40% of the screen height
 * and anchored to the bottom. A bottom offset comes from the provider the call screen sets. An
 * idle-scroll listener keeps followNewItems true only while the list rests at its end, and the
 * scroll-to-bottom helpers consult that flag. Adapter clicks go through the companion's forward
 * functions to callbacks, which must be set, or restored in onAttach, before any tap arrives. The
 * adapter, recycler and data observer exist only between onViewCreated and onDestroyView.
 */
package com.lorrizo.voca.module.avatar.call

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.avatar.call.ChatListAdapterObserver
import app.avatar.call.ChatListDialogFinder
import app.avatar.call.ChatListRunnable
import app.avatar.call.ChatListStringFunction
import app.avatar.call.PronunciationEntryDelegate
import app.avatar.call.ScrollToBottomRunnable
import app.avatar.call.ScrollbarDecoration
import app.window.WindowUtils
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.vo.ChatMessage
import com.lorrizo.voca.module.call.adapter.ChatAdapter

/**
 * The avatar call's subtitles as a chat list, in a see-through window above the bottom controls
 * that lets touches outside it through to the call screen. It follows new lines unless the user
 * has scrolled up; its word, speaker, translate, hide and correction taps go to [callbacks].
 */
class AvatarChatListDialogFragment : DialogFragment() {

    /** What the list's taps ask of the call screen. */
    interface Callbacks {
        /** A word of a message whose tokens are not known yet, at [offset] of [sentence]. */
        fun onWordTap(messageId: String, sentence: String, offset: Int)
        /**
         * A word of a message whose tokens are already known.
         */
        fun onTokenTap(token: String)
        fun onSpeakerClick(messageId: String)
        fun onTranslateClick(messageId: String)
        fun onHideClick(messageId: String)
        fun onStateClick(messageId: String)
        /**
         * Nullable; the adapter reads it through PronunciationEntryDelegate.
         */
        val pronunciationEntry: ChatAdapter.PronunciationEntry?
    }

    /**
     * Every forward function in the companion reads this, so a tap before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callbacks: Callbacks
    @JvmField var chatAdapter: ChatAdapter? = null
    /** False once the user scrolls away from the newest line. */
    @JvmField var followNewItems = true
    private var recycler: RecyclerView? = null
    private var bottomOffsetProvider: (() -> Int)? = null
    private var contentVisible = true
    private var observer: ChatListAdapterObserver? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A list restored by the system gets its callbacks from the call screen again.
        if (!::callbacks.isInitialized && context is AvatarCallActivity) {
            // Only fills callbacks when none were set, so callbacks assigned before attach are
            // kept.
            callbacks = AvatarCallActivity.createChatListCallbacks(context)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            window?.let { w ->
                WindowUtils.setBackgroundColor(0, w)
                w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                // Not touch modal lets touches outside the list reach the call screen; not
                // focusable leaves input focus and the keyboard with the call screen.
                w.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_avatar_chat_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.avatarChatList)
        recycler = list
        val adapter = ChatAdapter(
            onErrorIconClick = { ChatListStringFunction(this, 0).invoke(it) },
            onTokenClick = { ChatListStringFunction(this, 1).invoke(it) },
            onPendingTokenClick = { messageId, word, offset -> forwardSentenceCallbackB(this, messageId, word, offset) },
            onSpeakerClick = { ChatListStringFunction(this, 2).invoke(it) },
            onTranslateClick = { ChatListStringFunction(this, 3).invoke(it) },
            onHideClick = { ChatListStringFunction(this, 4).invoke(it) },
            pronunciationEntry = PronunciationEntryDelegate(this),
        )
        chatAdapter = adapter
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Checked only when scrolling stops: canScrollVertically(1) false means the last
                // line is in view, so following resumes; stopping above the end turns it off.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) followNewItems = !recyclerView.canScrollVertically(1)
            }
        })
        // Fires on every layout change; updateAdapterContentWidth filters it down to width
        // changes.
        list.addOnLayoutChangeListener { v, l, t, r, b, ol, ot, or, ob -> updateAdapterContentWidth(adapter, v, l, t, r, b, ol, ot, or, ob) }
        val density = resources.displayMetrics.density
        // Converts dp to pixels; at density 3 the bar is 9 px wide with a 72 px minimum length.
        ScrollbarDecoration(SCROLLBAR_WIDTH_DP * density, SCROLLBAR_COLOR, (SCROLLBAR_MIN_DP * density).toInt()).let { bar ->
            bar.recyclerView = list
            list.addItemDecoration(bar)
            list.addOnScrollListener(bar.scrollListener)
        }
        // Kept so that onDestroyView can unregister it from the same adapter.
        observer = ChatListAdapterObserver(this).also { adapter.registerAdapterDataObserver(it) }
        // Posted so it runs on a later main-thread pass, once the view is attached.
        view.post(ChatListRunnable(this, 0))
        // Reapplies a visibility chosen before this view existed, or before it was recreated.
        setContentVisible(contentVisible)
    }

    override fun onStart() {
        super.onStart()
        // Runs again here because refreshPosition returns early while the dialog has no window.
        refreshPosition()
    }

    override fun onDestroyView() {
        // Unregisters before the adapter reference is dropped, so the adapter keeps no link to
        // this fragment's observer.
        observer?.let { chatAdapter?.unregisterAdapterDataObserver(it) }
        observer = null
        chatAdapter = null
        recycler = null
        super.onDestroyView()
    }

    fun setBottomOffsetProvider(provider: () -> Int) {
        bottomOffsetProvider = provider
        // Applies the new offset at once if the window already exists.
        refreshPosition()
    }

    /** Puts the window's bottom on the offset the call screen gives, filling the width. */
    fun refreshPosition() {
        val window = dialog?.window ?: return
        // Height example: a 2400 px screen gives 2400 × 0.4 = 960 px.
        val height = (resources.displayMetrics.heightPixels * LIST_HEIGHT_FRACTION).toInt()
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
        window.setGravity(Gravity.BOTTOM)
        // With bottom gravity, y is the gap from the screen's bottom edge; without a provider the
        // window sits on the edge.
        window.attributes = window.attributes.apply { y = bottomOffsetProvider?.invoke() ?: 0 }
    }

    fun submit(messages: List<ChatMessage>) {
        // Passes a mutable copy, so the caller's list is not handed to the adapter.
        chatAdapter?.setDiffNewData(messages.toMutableList())
    }

    /** In bubble mode the window stays but shows nothing. */
    fun setContentVisible(visible: Boolean) {
        contentVisible = visible
        // INVISIBLE keeps the view's size, so the window's layout does not change when switching
        // modes.
        view?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun refreshPronunciationEntry(itemId: String) {
        chatAdapter?.refreshPronunciationEntry(itemId)
    }

    fun scrollToBottomSoon() {
        val list = recycler ?: return
        // No-op while no view exists; the scroll is posted to run after pending layout.
        list.post(ScrollToBottomRunnable(list, list, 0))
    }

    /** Correction panels open below their line: after a relayout the newest one is brought into view. */
    fun retryCorrectionTipAfterLayout() {
        val list = recycler ?: return
        // Scrolls only while following, so a user reading older lines is not pulled down.
        if (followNewItems) list.post(ScrollToBottomRunnable(list, list, 1))
    }

    companion object {
        const val TAG = "AvatarChatListDialog"
        private const val LIST_HEIGHT_FRACTION = 0.4f
        private const val SCROLLBAR_WIDTH_DP = 3f
        private const val SCROLLBAR_MIN_DP = 24f
        /**
         * ARGB white with alpha 0x99, about 60% opaque.
         */
        private const val SCROLLBAR_COLOR = 0x99FFFFFF.toInt()

        @JvmStatic
        fun findChatListDialog(fm: FragmentManager): AvatarChatListDialogFragment? = ChatListDialogFinder.findChatListDialog(fm)

        @JvmStatic
        fun runScrollToBottomSoon(fragment: AvatarChatListDialogFragment) = fragment.scrollToBottomSoon()

        /** The correction icon: the panel opens or closes. */
        @JvmStatic
        fun closeTipAndForwardToCallbackF(fragment: AvatarChatListDialogFragment, messageId: String) =
            forwardToCallbackF(fragment, messageId)

        @JvmStatic
        fun forwardToCallbackA(fragment: AvatarChatListDialogFragment, token: String) = fragment.callbacks.onTokenTap(token)

        @JvmStatic
        fun forwardSentenceCallbackB(fragment: AvatarChatListDialogFragment, messageId: String, sentence: String, offset: Int?) =
            fragment.callbacks.onWordTap(messageId, sentence, offset ?: 0)

        @JvmStatic
        fun forwardToCallbackC(fragment: AvatarChatListDialogFragment, messageId: String) = fragment.callbacks.onSpeakerClick(messageId)

        @JvmStatic
        fun forwardToCallbackD(fragment: AvatarChatListDialogFragment, messageId: String) = fragment.callbacks.onTranslateClick(messageId)

        @JvmStatic
        fun forwardToCallbackE(fragment: AvatarChatListDialogFragment, messageId: String) = fragment.callbacks.onHideClick(messageId)

        @JvmStatic
        fun forwardToCallbackF(fragment: AvatarChatListDialogFragment, messageId: String) = fragment.callbacks.onStateClick(messageId)

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun notifyPromptGeometryChanged(
            fragment: AvatarChatListDialogFragment, view: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
        ) = fragment.refreshPosition()

        /** Lines wrap to the list's width less its padding. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun updateAdapterContentWidth(
            adapter: ChatAdapter, view: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
        ) {
            // Height-only changes are skipped. Example: a width of 1080 with 24 px of padding on
            // each side wraps lines at 1032 px.
            if (right - left != oldRight - oldLeft) adapter.updateRecyclerContentWidth(view.width - view.paddingLeft - view.paddingRight)
        }
    }
}
