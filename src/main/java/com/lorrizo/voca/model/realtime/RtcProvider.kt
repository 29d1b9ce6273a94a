package com.lorrizo.voca.model.realtime

/**
 * 实时语音通话通道
 *
 * 由客户端本地决策，见 [resolve]：开启「新语音通话」开关且非按住说话时走 ALI，其余一律 VOLCE。
 */
enum class RtcProvider(val wire: String) {
    VOLCE("volce"),
    ALI("ali");

    /**
     * 是否走新通话通道（ALI）。
     */
    val isNewCall: Boolean get() = this == ALI

    companion object {
        /** 未识别字符串一律回落 ALI。 */
        fun fromWire(raw: String): RtcProvider =
            entries.firstOrNull { it.wire == raw } ?: ALI

        /**
         * 本地决策通道：仅 [newCallEnabled] 为 true 且 [holdToTalk] 为 false 时走 ALI，其余一律 VOLCE。
         */
        fun resolve(newCallEnabled: Boolean, holdToTalk: Boolean): RtcProvider =
            if (newCallEnabled && !holdToTalk) ALI else VOLCE
    }
}
