package com.lorrizo.voca.model.manager

/**
 * Thread-safe bounded FIFO; the oldest item is dropped when full. Every
 * mutation and snapshot is confined to the same object monitor.
 */
internal class PendingEventBuffer<T>(private val capacity: Int) {
    init {
        require(capacity > 0) { "capacity must be positive" }
    }

    private val items = ArrayDeque<T>()

    @Synchronized
    fun add(item: T) {
        // At capacity the oldest is evicted: with capacity 2, adding a, b, c drains as [b, c].
        if (items.size == capacity) items.removeFirst()
        items.addLast(item)
    }

    @Synchronized
    fun drain(): List<T> = items.toList().also { items.clear() }
}
