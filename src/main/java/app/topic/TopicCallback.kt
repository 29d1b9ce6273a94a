package app.topic

/** Callback without arguments, as ChatTopicListAdapter.itemLongClickListener. */
fun interface TopicCallback {
    operator fun invoke()
}
