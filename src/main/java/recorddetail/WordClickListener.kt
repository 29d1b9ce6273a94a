package recorddetail

import android.view.View
import com.lorrizo.voca.model.pronunciation.PronunciationWord

/** A problem-word row's "yours" (which 0) or "standard" (any other) button. */
class WordClickListener(
    private val panel: PronunciationPanel,
    private val index: Int,
    private val word: PronunciationWord,
    private val which: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        panel.cacheStore.load(index, if (which == 0) PronunciationTarget.USER else PronunciationTarget.STANDARD, word)
    }
}
