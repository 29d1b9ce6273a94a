package homepath

import com.lorrizo.request.data.TAUnit

/**
 * The units of the home path with lookups: where each topic sits, and which topic is current (the
 * first one not completed, in path order).
 */
class UnitStore(val units: List<TAUnit>) {

    /** Unit and level position of a topic in [units]. */
    data class Position(val unitIndex: Int, val levelIndex: Int)

    val topicIndex: Map<Int, Position> = buildMap {
        units.forEachIndexed { unitIndex, unit ->
            unit.list.orEmpty().forEachIndexed { levelIndex, topic -> putIfAbsent(topic.id, Position(unitIndex, levelIndex)) }
        }
    }

    /** Null when every topic is completed or there are none. */
    fun currentTopicId(): Int? =
        units.asSequence().flatMap { it.list.orEmpty().asSequence() }.firstOrNull { !it.isCompleted() }?.id
}
