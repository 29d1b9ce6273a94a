/*
 * Holds a function value that makes a new SemaphoreSegment linked to the given predecessor and id.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")

package app.sync

import kotlinx.coroutines.sync.SemaphoreSegment

object SegmentFactoryRef {
    val CREATE_SEGMENT_REF: (id: Long, prev: SemaphoreSegment?) -> SemaphoreSegment = { id, prev ->
        SemaphoreSegment(id, prev, 0)
    }
}
