/*
 * Exposes a factory that builds a semaphore segment from an id and its previous segment.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")

package app.sync

import kotlinx.coroutines.sync.SemaphoreSegment

object SegmentCreatorRef {
    val CREATE_SEGMENT: (id: Long, prev: SemaphoreSegment?) -> SemaphoreSegment = { id, prev ->
        SemaphoreSegment(id, prev, 0)
    }
}
