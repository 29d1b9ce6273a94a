package com.lorrizo.voca.module.word.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A row of WordAdapter: a skeleton placeholder or a word; itemType picks its layout. */
interface WordUiItem : MultiItemEntity
