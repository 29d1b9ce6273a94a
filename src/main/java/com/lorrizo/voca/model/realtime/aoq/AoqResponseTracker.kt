package com.lorrizo.voca.model.realtime.aoq

/**
 * Tracks the active response id and defers a response create that collided with an
 * already active response until that response finishes.
 */
class AoqResponseTracker {
    var activeResponseId: String? = null
        private set

    private var lastCreate: String? = null
    private var deferredCreate: String? = null

    val hasActive: Boolean
        get() = activeResponseId != null

    fun recordCreate(json: String) {
        lastCreate = json
    }

    /** Marks this response id as active and drops any deferred create. */
    fun onCreated(responseId: String) {
        activeResponseId = responseId
        deferredCreate = null
    }

    /** Defers the last create on ALREADY_ACTIVE; clears the active id on NONE_ACTIVE. */
    fun onConflict(conflict: Conflict) {
        when (conflict) {
            // Defers the most recent recorded create. If none was recorded, nothing is deferred.
            Conflict.ALREADY_ACTIVE -> deferredCreate = lastCreate
            Conflict.NONE_ACTIVE -> activeResponseId = null
        }
    }

    /**
     * Accept the current response id, any id when none is active, or an empty id. A different
     * id is stale and must not release a newer playback owner. Returns the deferred create, if any.
     */
    fun onFinished(responseId: String): String? {
        // With active id "b", a finish for "a" returns null and keeps "b" active along with any
        // deferred create.
        if (activeResponseId != null && responseId.isNotEmpty() && responseId != activeResponseId) {
            return null
        }
        activeResponseId = null
        val deferred = deferredCreate ?: return null
        deferredCreate = null
        // The replayed create becomes the last create, so another ALREADY_ACTIVE conflict defers
        // it again.
        lastCreate = deferred
        return deferred
    }

    fun dropDeferred() {
        deferredCreate = null
    }

    fun reset() {
        activeResponseId = null
        lastCreate = null
        deferredCreate = null
    }

    enum class Conflict {
        ALREADY_ACTIVE,
        NONE_ACTIVE;

        companion object {
            fun from(message: String?): Conflict? = when {
                message == null -> null
                // Matching is a case-insensitive substring test, and ALREADY_ACTIVE is checked
                // first.
                message.contains("already has an active response", ignoreCase = true) ->
                    ALREADY_ACTIVE
                message.contains("has none active response", ignoreCase = true) -> NONE_ACTIVE
                else -> null
            }
        }
    }
}
