package app.store

// Clock returning epoch milliseconds.
typealias CurrentTimeProvider = () -> Long
