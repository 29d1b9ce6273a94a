/*
 * Calls onFinished right away without playing anything or suspending.
 */
package com.lorrizo.voca.model.realtime

private suspend fun playTtsViaEngine(onFinished: (() -> Unit)) {
    onFinished()
}
