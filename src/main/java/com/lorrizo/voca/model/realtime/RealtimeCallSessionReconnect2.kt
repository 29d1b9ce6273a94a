/*
 * Suspends until signal completes and rethrows if it completed exceptionally.
 */
package com.lorrizo.voca.model.realtime

import kotlinx.coroutines.CompletableDeferred

private suspend fun reconnect2(signal: CompletableDeferred<*>) {
    signal.await()
}
