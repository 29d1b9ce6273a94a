package com.lorrizo.voca.model.realtime

/**
 * 通话屏的种类。
 */
enum class CallScreen { CLASSIC, AVATAR }
