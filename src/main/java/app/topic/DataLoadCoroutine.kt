/*
 * Fetches word tokens from the network API and parses a Setting from the locally stored
 * user_answers JSON.
 */
package app.topic

import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.request.data.ParticipleBody
import com.lorrizo.request.data.Setting
import com.lorrizo.voca.model.network.AppGraph

/** 数据加载：分词/设置 */
class DataLoadCoroutine {

    /** 分词：返回接口结果中的 tokens，无数据时返 null */
    suspend fun participle(input: String): List<String>? {
        // Nothing is caught here, so network or API errors reach the caller, unlike loadSetting.
        val response = AppGraph.api.participle(ParticipleBody(input))
        return response.data?.tokens
    }

    /** 设置：读取本地保存的 user_answers，失败时返 null */
    suspend fun loadSetting(): Setting? {
        return runCatching {
            val json = DbStore.getString("user_answers")
            GsonUtil.fromString(json, Setting::class.java)
        }.getOrNull()
    }
}
