/*
 * One Runnable serves two unrelated deferred calls: a route reapply for the audio client and an
 * after-layout anchoring step for a topic list. Each constructor fixes the selector and fills the
 * generic slots. Run casts the slots back for the matching static handler.
 */
package com.lorrizo.voca.model.realtime.aoq;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.voca.module.home.TopicModeFragment;

import function.OneArgFunction;

public final class AoqRouteTaskRunnable implements Runnable {
    public final int selector;
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Selector 0 form: mode, Context, an Integer id and a one-argument function, all passed in
     * that order to the reapply step.
     */
    public AoqRouteTaskRunnable(final int mode, final Context context, final Integer id, final OneArgFunction same) {
        this.selector = 0;
        this.mode = mode;
        this.first = context;
        this.second = id;
        this.third = same;
    }
    /**
     * Selector 1 form: mode holds the snap anchor, and first, second and third hold the layout
     * manager, the RecyclerView and the fragment.
     */
    public AoqRouteTaskRunnable(final LinearLayoutManager lm, final int snapAnchor, final RecyclerView recyclerView, final TopicModeFragment adapter) {
        this.selector = 1;
        this.first = lm;
        this.mode = snapAnchor;
        this.second = recyclerView;
        this.third = adapter;
    }
    @Override
    public final void run() {
        switch (selector) {
            case 0: AoqCallAudioRoute.reapplyGeneration(mode, (Context) first, (Integer) second,(OneArgFunction) third); break;
            default: TopicModeFragment.anchorAfterLayout((LinearLayoutManager) first, mode, (RecyclerView) second, (TopicModeFragment) third);
        }
    }
}
