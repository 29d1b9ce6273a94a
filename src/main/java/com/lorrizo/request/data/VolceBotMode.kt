/*
 * String values for the mode field of VolceCreateBotRequest; each constant is the exact text
 * serialized, so spelling and case matter.
 */
package com.lorrizo.request.data

object VolceBotMode {
    const val ROLE_PLAY = "RolePlay"
    const val AVATAR_CHAT_WORD = "AvatarChatWord"
    const val AVATAR_CHAT_PHRASE = "AvatarChatPhrase"
    const val AVATAR_CHAT_TALK = "AvatarChatTalk"
    const val COURSE_TEACHING = "CourseTeaching"
    const val CUSTOM_SCENARIO = "CustomScenario"
    const val CUSTOM_COURSE = "CustomCourse"
}
