/*
 * Highlight state that carries the finished list of highlight strings.
 */
package recorddetail

data class ReadyState(
    val items: List<String>,
) : FeedbackState
