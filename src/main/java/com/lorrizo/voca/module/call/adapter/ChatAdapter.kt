package com.lorrizo.voca.module.call.adapter

/** Alpha for entries in the busy state. */
private const val BUSY_ENTRY_ALPHA = 0.5f

/** Payload marker: clear token selection. */
val PAYLOAD_CLEAR_TOKEN_SELECTION = Any()

/** Payload marker: update state only. */
val PAYLOAD_STATE_ONLY = Any()
