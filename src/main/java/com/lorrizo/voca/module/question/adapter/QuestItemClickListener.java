/*
 * Click listener bound only to the adapter, with no holder captured. Selector 0 forwards the
 * clicked view to the item-click handler, and any other selector forwards it to the item-action
 * handler.
 */
package com.lorrizo.voca.module.question.adapter;

import android.view.View;

public final class QuestItemClickListener implements View.OnClickListener {
    public final int selector;
    public final QuestAdapter adapter;
    public QuestItemClickListener(final QuestAdapter adapter, final int selector) {
        this.selector = selector;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view) {
        switch (selector) {
            case 0: QuestAdapter.handleItemClick(adapter, view); break;
            default: QuestAdapter.handleItemAction(adapter, view);
        }
    }
}
