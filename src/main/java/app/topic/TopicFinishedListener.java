/*
 * Single-method callback for continuing after a topic finishes.
 */
package app.topic;

public interface TopicFinishedListener {
    void onTopicFinishedContinue();
}
