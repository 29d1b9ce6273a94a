/*
 * Holds one chat entry as an immutable data class whose flags cover audio, translation, hiding,
 * grammar correction and hints, and maps those flags to a list view type through itemType. Being a
 * data class, it changes only through copy, and equality covers every constructor property, so any
 * changed flag makes a different value.
 */
package app.topic

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorrizo.request.data.CorrectionResult

/**
 * 话题聊天消息实体
 * 定义聊天消息列表中每个消息项的数据结构
 */
data class TopicChatMessage(
    val id: String,                                      // 消息唯一ID
    val isUser: Boolean,                                 // 是否为用户消息
    val text: String,                                    // 消息文本内容
    val state: MessageState = MessageState.NORMAL,       // 消息状态
    val isHint: Boolean = false,                         // 是否为提示消息
    val isNotice: Boolean = false,                       // 是否为通知消息
    val tokens: List<String>? = null,                    // 令牌列表
    val audio: String = "",                              // 音频
    val isLoadingAudio: Boolean = false,                 // 是否正在加载音频
    val isPlayingAudio: Boolean = false,                 // 是否正在播放音频
    val isTranslating: Boolean = false,                  // 是否正在翻译
    val translation: String? = null,                     // 翻译结果文本
    val isTranslationVisible: Boolean = false,           // 翻译结果是否可见
    val isHidden: Boolean = false,                       // 消息是否已隐藏
    val wasTranslationVisibleBeforeHide: Boolean = false,// 隐藏前翻译是否可见
    val grammarChecking: Boolean = false,                // 是否正在进行语法检查
    val correctionResult: CorrectionResult? = null,      // 语法纠错结果
    val showCorrectionPanel: Boolean = false,            // 是否显示纠错面板
    val hintState: LoadState = LoadState.COLLAPSED,      // 提示状态
    val hintText: String = ""                            // 提示文本
) : MultiItemEntity {
    /**
     * 获取项目类型
     * 根据消息属性返回对应的类型标识
     * 
     * @return 项目类型常量
     */
    override val itemType: Int get() = when {
        // Checked first, so a hint wins over the other flags: isHint and isUser both true gives 2,
        // not 1.
        isHint -> 2        // 提示消息类型
        // Notice comes before the user check, so isNotice=true with isUser=true yields 3.
        isNotice -> 3      // 通知消息类型
        // Reached only when neither hint nor notice is set; everything else falls to 0.
        isUser -> 1        // 用户消息类型
        else -> 0          // AI消息类型
    }

    /**
     * Lists every constructor property in declaration order, like the generated data class form
     * but under the shorter name TopicChatMsg.
     */
    override fun toString(): String =
        "TopicChatMsg(id=$id, isUser=$isUser, text=$text, state=$state, isHint=$isHint, isNotice=$isNotice, " +
            "tokens=$tokens, audio=$audio, isLoadingAudio=$isLoadingAudio, isPlayingAudio=$isPlayingAudio, " +
            "isTranslating=$isTranslating, translation=$translation, isTranslationVisible=$isTranslationVisible, " +
            "isHidden=$isHidden, wasTranslationVisibleBeforeHide=$wasTranslationVisibleBeforeHide, " +
            "grammarChecking=$grammarChecking, correctionResult=$correctionResult, " +
            "showCorrectionPanel=$showCorrectionPanel, hintState=$hintState, hintText=$hintText)"
}
