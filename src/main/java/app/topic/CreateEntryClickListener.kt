package app.topic

/** Tap on the create entry of the custom topic list. */
fun interface CreateEntryClickListener {
    fun onClick()
}
