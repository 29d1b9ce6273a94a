/*
 * Holds the highlight state and the feedback tips shown alongside it.
 */
package recorddetail

import com.lorrizo.voca.model.vo.RecordFeedbackTip

data class FeedbackDisplay(
    val highlights: FeedbackState,
    val tips: List<RecordFeedbackTip>,
)
