package avatar.task

/** What a task card's button asks: practise a topic, hear a word or phrase explained, or chat about it. */
enum class TaskAction { PRACTICE, EXPLANATION, SKIP }
