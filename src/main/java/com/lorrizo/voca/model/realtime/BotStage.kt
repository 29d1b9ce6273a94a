package com.lorrizo.voca.model.realtime

/**
 * Bot 阶段。
 * - LISTENING：聆听中
 * - THINKING：思考中
 * - ANSWERING：回答中
 * - ANSWER_FINISH：回答完成
 * - INTERRUPTED：已打断
 */
enum class BotStage {
    /**
     * Code using ordinal or values() depends on this order; add new stages at the end.
     */
    LISTENING, THINKING, ANSWERING, ANSWER_FINISH, INTERRUPTED
}
