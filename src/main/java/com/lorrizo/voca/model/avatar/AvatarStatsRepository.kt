package com.lorrizo.voca.model.avatar

import com.lorrizo.request.api.ApiService
import com.lorrizo.request.data.AvatarTaskItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Holds avatar-screen data: the remote task list, the local fire streak, and the derived
 * count of uncompleted tasks.
 *
 * Consumers observe [tasks] / [fire] / [taskCount].
 */
class AvatarStatsRepository(private val api: ApiService) {
    /**
     * SupervisorJob keeps one failed launch from cancelling later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Serializes overlapping refreshes so they apply their results one after another. */
    private val refreshLock = Mutex()

    private val _tasks = MutableStateFlow<List<AvatarTaskItem>>(emptyList())
    val tasks: StateFlow<List<AvatarTaskItem>> = _tasks.asStateFlow()

    private val _fire = MutableStateFlow(0L)
    val fire: StateFlow<Long> = _fire.asStateFlow()

    private val _taskCount = MutableStateFlow(0)

    /**
     * Number of avatar tasks the user hasn't completed yet, derived directly from
     * [AvatarTaskItem.isCompleted].
     */
    val taskCount: StateFlow<Int> = _taskCount.asStateFlow()

    /**
     * Example: [done, open, open] gives 2; an empty list gives 0.
     */
    private fun countUncompleted(list: List<AvatarTaskItem>): Int =
        list.count { !it.isCompleted }

    fun clear() {
        _tasks.value = emptyList()
        _taskCount.value = 0
        _fire.value = 0L
        // The stored fire value is cleared in the background, after the in-memory values are
        // already reset.
        scope.launch { runCatching { AvatarFireLocalStore.clear() } }
    }

    /**
     * Flip a task's [AvatarTaskItem.isCompleted] flag and recompute the `taskCount` value
     * without waiting for the remote `getAvatarTask` to reflect the change. Only flips
     * `false → true`; no-op if the task is already complete or if the id isn't in the
     * current cache.
     */
    fun markCompletedLocally(taskId: Int) {
        val set = _tasks.value
        val idx = set.indexOfFirst { it.id == taskId }
        if (idx < 0) return
        val target = set[idx]
        if (target.isCompleted) return
        // A new list is published because writing back the same mutated list would compare equal
        // to the current value and not emit.
        val updated = set.toMutableList()
        updated[idx] = target.copy(isCompleted = true)
        _tasks.value = updated
        _taskCount.value = countUncompleted(updated)
    }

    /** Fetch tasks + fire from their respective sources in parallel. Safe to call repeatedly. */
    fun refresh() {
        scope.launch {
            // The lock stays held until both results are published, so a later refresh never has
            // its results overwritten by an earlier, slower one.
            refreshLock.withLock {
                val tasksDeferred = async {
                    runCatching {
                        // A response whose data is null counts as an empty list, which clears the
                        // tasks and sets the count to 0.
                        api.getAvatarTask().data.orEmpty().sortedBy { it.orderNo }
                    }.getOrNull()
                }
                val fireDeferred = async { runCatching { AvatarFireLocalStore.read() }.getOrElse { 0L } }

                val fetchedTasks = tasksDeferred.await()
                val fetchedFire = fireDeferred.await()
                // A failed task fetch leaves the previous list and count in place, while the fire
                // value is still applied.
                fetchedTasks?.let { list ->
                    _tasks.value = list
                    _taskCount.value = countUncompleted(list)
                }
                _fire.value = fetchedFire
            }
        }
    }

    /** Increments the local fire counter if a new day has started; keeps the current value on failure. */
    fun touchFireForToday() {
        scope.launch {
            refreshLock.withLock {
                val updated = runCatching { AvatarFireLocalStore.incrementIfNewDay() }
                _fire.value = updated.getOrElse { _fire.value }
            }
        }
    }
}
