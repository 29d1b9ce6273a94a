package com.lorrizo.voca.model.realtime

/** 连接状态（对齐 WebRTC 状态） */
enum class RealtimeConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }
