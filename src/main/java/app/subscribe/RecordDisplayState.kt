package app.subscribe

/** 自动续费管理页的展示状态：无订阅、续费中、已取消续费。 */
enum class RecordDisplayState { NONE, ACTIVE, CANCELED }
