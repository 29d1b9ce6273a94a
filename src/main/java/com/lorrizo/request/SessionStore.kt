package com.lorrizo.request

/** Holds the session whose identity and settings every request carries. */
interface SessionStore {
    fun current(): SessionState
}
