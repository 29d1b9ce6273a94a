/*
 * Bubble state carrying AI text with the id of its response.
 */
package app.call2

import callstate.BubbleUi

data class AiShowing(val text: String, val responseId: String) : BubbleUi()
