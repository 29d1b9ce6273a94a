/*
 * Maps an average score and a flag for problem words to one fixed Chinese remark; the when
 * branches run top to bottom, so the first threshold the score meets decides the text.
 */
package com.lorrizo.voca.model.pronunciation

/** 按平均分分档给出整体评语；没有问题词时固定给出鼓励语。 */
object PronunciationComment {
    fun text(averageScore: Int, hasProblemWords: Boolean): String =
        when {
            !hasProblemWords -> "这次没有发现明显的发音问题，继续保持。"
            // Each branch is an inclusive lower bound, so a score of 92 fails this check and stops
            // at the 90 branch.
            averageScore >= 95 -> "这次的发音很稳，几乎没有需要调整的地方。"
            averageScore >= 90 -> "整体听起来很清楚，只有个别地方可以再准一点。"
            averageScore >= 85 -> "发音基本到位，再打磨几个音会更自然。"
            averageScore >= 80 -> "大部分词都读得不错，有几个音还可以再稳一些。"
            averageScore >= 75 -> "整体能听清楚，有几个词值得单独练一练。"
            averageScore >= 70 -> "发音在稳步往上走，这次挑出的几个词是重点。"
            averageScore >= 65 -> "有几个音还不太稳定，多跟着读几遍会有明显变化。"
            averageScore >= 60 -> "有些词读得还不够清楚，先从挑出来的这几个开始。"
            averageScore >= 55 -> "这次有几个词卡住了，跟标准读音对比一下会更清楚。"
            averageScore >= 50 -> "先别急着说长句，把挑出来的词一个个读顺。"
            averageScore >= 40 -> "不少词还没读顺，一次练一两个就够了。"
            else -> "慢慢来，先多听几遍标准读音，跟着模仿口型。"
        }
}
