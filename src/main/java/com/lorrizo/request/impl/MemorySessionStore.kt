/*
 * Keeps one session state in memory; reads see the latest value without locking, while updates
 * apply one at a time under a lock.
 */
package com.lorrizo.request.impl

import com.lorrizo.request.SessionState
import com.lorrizo.request.SessionStore

class MemorySessionStore : SessionStore {
    @Volatile private var state: SessionState = SessionState()
    private val lock = Any()

    override fun current(): SessionState = state

    fun update(block: (SessionState) -> SessionState) {
        synchronized(lock) { state = block(state) }
    }
}
