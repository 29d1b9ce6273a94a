/*
 * Bubble state carrying only text, with no response id.
 */
package app.call2

import callstate.BubbleUi

data class UserShowing(val text: String) : BubbleUi()
