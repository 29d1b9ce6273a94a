/*
 * Defines the three string codes used for a summary's outcome.
 */
package com.lorrizo.voca.model.vo

object SummaryStatus {
    const val SUCCESS = "success"
    const val FAILED = "failed"
    const val EMPTY = "empty"
}
