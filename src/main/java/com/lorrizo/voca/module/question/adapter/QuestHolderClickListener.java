/*
 * Click listener bound to one view holder and its adapter. Selector 0 sends clicks to the
 * adapter's holder-click handler and any other value to its holder-action handler, both given the
 * clicked view.
 */
package com.lorrizo.voca.module.question.adapter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public final class QuestHolderClickListener implements View.OnClickListener {
    public final int selector;
    public final BaseViewHolder holder;
    public final QuestAdapter adapter;
    /**
     * The holder is captured when the listener is built, so the handler receives that holder
     * rather than one looked up at click time.
     */
    public QuestHolderClickListener(final BaseViewHolder holder, final QuestAdapter adapter, final int selector) {
        this.selector = selector;
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view) {
        switch (selector) {
            case 0: QuestAdapter.handleHolderClick(holder, adapter, view); break;
            default: QuestAdapter.handleHolderAction(holder, adapter, view);
        }
    }
}
