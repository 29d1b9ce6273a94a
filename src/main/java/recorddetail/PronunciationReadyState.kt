/*
 * A PronunciationState that carries a loaded PronunciationModel and prints as Ready(model=…).
 */
package recorddetail

import com.lorrizo.voca.model.pronunciation.PronunciationModel

data class PronunciationReadyState(val model: PronunciationModel) :
    PronunciationState {
    override fun toString(): String = "Ready(model=$model)"
}
