/*
 * Routes the back, start and retry actions of TopicDetailActivity to its static handlers, picked
 * by the id fixed at construction.
 */
package app.topic;

import android.view.View;

import com.lorrizo.voca.module.chat.TopicDetailActivity;

public final class TopicDetailClickListener implements View.OnClickListener {

    public final int id;
    public final TopicDetailActivity activity;

    public TopicDetailClickListener(TopicDetailActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (id) {
            case 0: {
                TopicDetailActivity.onBackClicked(activity, view);
                break;
            }
            case 1: {
                TopicDetailActivity.onStartClicked(activity, view);
                break;
            }
            // Every id other than 0 and 1 reaches the retry handler, including unexpected ones.
            default: {
                TopicDetailActivity.onRetryClicked(activity, view);
                break;
            }
        }
    }
}
