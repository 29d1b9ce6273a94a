package recorddetail

/**
 * Finished highlights. An empty list still counts as finished, not pending.
 */
data class Ready(
    val items: List<Any>,
) : FeedbackState
