/*
 * A VocabState carrying a loaded RecordVocabularyModel, printed as VocabReady(model=…).
 */
package recorddetail

import com.lorrizo.voca.model.vo.RecordVocabularyModel

data class VocabularyReadyState(val model: RecordVocabularyModel) :
    VocabState {
    override fun toString(): String = "VocabReady(model=$model)"
}
