package clicklisteners

import android.view.View
import com.lorrizo.voca.model.manager.TtsApiPlayer
import com.lorrizo.voca.model.vo.RecordVocabItem
import recorddetail.RecordReportPanel

/** The speaker of a vocabulary row: plays the word, the spinner standing in for the icon while it loads. */
class VocabClickListener(
    private val panel: RecordReportPanel,
    private val item: RecordVocabItem,
    private val speaker: View,
    private val loading: View,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // One row plays at a time: the previous row gets its icon back.
        panel.stopPlayback()
        panel.activeSpeakerRow = speaker to loading
        TtsApiPlayer.play(item.word, panel.scope) { state ->
            if (panel.activeSpeakerRow?.first !== speaker) return@play
            val busy = state == TtsApiPlayer.State.LOADING
            speaker.visibility = if (busy) View.INVISIBLE else View.VISIBLE
            loading.visibility = if (busy) View.VISIBLE else View.GONE
            if (state == TtsApiPlayer.State.IDLE || state == TtsApiPlayer.State.ERROR) panel.activeSpeakerRow = null
        }
    }
}
