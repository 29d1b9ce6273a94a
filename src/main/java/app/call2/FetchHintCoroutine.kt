/*
 * Makes one hint request in a suspend call. The topic mode decides which request body is built
 * from the constructor values. A thrown failure becomes null.
 */
package app.call2

import com.lorrizo.request.data.HintCourseBody
import com.lorrizo.request.data.HintSimulationBody
import com.lorrizo.request.data.TAList
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.vo.TopicMode

/**
 * 按话题模式请求提示：角色扮演走 hintSimulation，其余走 hintCourse；请求失败时返回 null。
 */
internal class FetchHintCoroutine(private val mode: TopicMode, private val courseId: String, private val unitId: String, private val taConfig: TAList, private val locale: String, private val hintContext: String) {
    suspend fun fetch(): Any? {
        // runCatching also catches CancellationException, so a cancelled request returns null as
        // well.
        val r = runCatching {
            // Null scenario and role fields are sent as empty strings. The course path uses
            // neither taConfig nor locale.
            if (mode == TopicMode.ROLE_PLAY) AppGraph.api.hintSimulation(HintSimulationBody(courseId, unitId, taConfig.scenario.orEmpty(), taConfig.aiRole.orEmpty(), taConfig.userRole.orEmpty(), locale, hintContext))
            else AppGraph.api.hintCourse(HintCourseBody(courseId, unitId, hintContext))
        }.getOrNull()
        // The result is typed Any?, so callers cast it themselves.
        return r
    }
}
