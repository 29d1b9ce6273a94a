/*
 * Chat speaker roles; ChatMessage picks its view type from these.
 */
package com.lorrizo.voca.model.vo

enum class ChatRole { USER, AI }
