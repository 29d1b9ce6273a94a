/*
 * Lists the two topic modes, marked Java Serializable so they can be serialized.
 */
package com.lorrizo.voca.model.vo

import java.io.Serializable

enum class TopicMode : Serializable {
    ROLE_PLAY,
    TUTOR,
}
