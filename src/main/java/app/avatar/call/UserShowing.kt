/*
 * BubbleState value that pairs displayed text with its message id.
 */
package app.avatar.call

data class UserShowing(val text: String, val messageId: String) : BubbleState
