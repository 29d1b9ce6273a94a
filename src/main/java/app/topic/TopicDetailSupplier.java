/*
 * Reads values for TopicDetailActivity on demand. Id 0 yields the topic id, id 1 the finished
 * flag, and any other id the free flag. Each value is read from the activity when invoke runs, not
 * at construction.
 */
package app.topic;

import com.lorrizo.voca.module.chat.TopicDetailActivity;

import kotlin.jvm.functions.Function0;

public final class TopicDetailSupplier implements Function0 {

    public final int id;
    public final TopicDetailActivity activity;

    public TopicDetailSupplier(TopicDetailActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (id) {
            case 0: {
                return TopicDetailActivity.getTopicIdFromIntent(activity);
            }
            case 1: {
                return TopicDetailActivity.isFinishFromIntent(activity);
            }
            default: {
                return TopicDetailActivity.isFreeFromIntent(activity);
            }
        }
    }
}
