package com.lorrizo.voca.model.realtime.aoq

/**
 * 串行化「轨道已连上」与「服务端 session.created」：
 * - 仅 onConnected：记入 [connected]，返回 false；
 * - 仅 onSessionCreated：记入 [sessionCreated]，返回 false；
 * - 第二个条件满足时返回 true。
 * onDisconnected 会清除 [connected]。
 */
internal class AoqSessionStartGate {
    private var connected = false
    private var sessionCreated = false

    /** 已连接：若 session.created 已到，返回 true */
    fun onConnected(): Boolean {
        connected = true
        return sessionCreated
    }

    /**
     * sessionCreated survives a disconnect, so after a reconnect onConnected alone returns true.
     */
    fun onDisconnected() {
        connected = false
    }

    /** session.created 已处理：若轨道也已连上，返回 true */
    fun onSessionCreated(): Boolean {
        sessionCreated = true
        return connected
    }
}
