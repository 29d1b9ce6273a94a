package app.topic

/** State of a topic card: LOCKED cards open the paywall instead of the topic. */
enum class TopicStatus { UNFINISHED, COMPLETED, LOCKED }
