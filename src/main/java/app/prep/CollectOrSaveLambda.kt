/*
 * Bundles two suspend actions behind one invoke: adding or removing a phrase from the collection
 * through PhraseCollectRepository, and committing the edited avatar style. A failed collect call
 * puts the card's collected flag back and emits a toast. A style save updates the view model's
 * saved baseline and emits a result event. The private constructor means each object is built
 * through a public constructor that pairs the kind with the matching view model type, so the casts
 * in invoke line up.
 */
package app.prep

import app.avatar.StyleSaveFailed
import app.avatar.StyleSaved
import com.android.appfw.sample.SimpleBaseVM
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.collect.PhraseCollectRepository
import com.lorrizo.voca.model.conversation.ConversationSettingSync
import com.lorrizo.voca.module.avatar.AvatarStyleEditVM
import com.lorrizo.voca.module.prep.PrepPhraseVM

/**
 * Kind 0 runs the phrase collect toggle, kind 1 saves the edited avatar style.
 */
class CollectOrSaveLambda private constructor(
    private val kind: Int,
    private val vm: SimpleBaseVM,
    private val remove: Boolean,
    private val card: PrepCard?,
    private val index: Int,
) {
    constructor(vm: AvatarStyleEditVM) : this(1, vm, false, null, 0)

    constructor(remove: Boolean, card: PrepCard, vm: PrepPhraseVM, index: Int) : this(0, vm, remove, card, index)

    suspend fun invoke() {
        when (kind) {
            // The non-null assertion relies on the kind-0 constructor, which always passes a card.
            0 -> toggleCollect(vm as PrepPhraseVM, card!!)
            else -> saveStyle(vm as AvatarStyleEditVM)
        }
    }

    // Collect toggle: on failure the card's collected flag goes back to its value before the toggle.
    private suspend fun toggleCollect(vm: PrepPhraseVM, card: PrepCard) {
        val p = card.item
        // ok is the repository's Boolean result; remove picks removal by target, otherwise the
        // target is added along with its translation.
        val ok = if (remove) {
            PhraseCollectRepository.removeByTarget(p.target)
        } else {
            PhraseCollectRepository.add(p.target, p.translation)
        }
        if (!ok) {
            val current = vm._cards.value
            // The index was captured at construction, so getOrNull covers a list that has shrunk
            // since then; a missing card skips the rollback but the toast is still shown.
            val curAct = current.getOrNull(index)
            if (curAct != null) {
                // A failed remove leaves the phrase collected, so the flag goes back to true; a
                // failed add puts it back to false.
                val flipped = curAct.copy(isCollected = remove)
                if (flipped != curAct) {
                    // A changed copy of the list is assigned rather than mutating the current one,
                    // so the state holder receives a new value.
                    val nextOr = current.toMutableList().also { it[index] = flipped }
                    vm._cards.value = nextOr
                }
            }
            vm._toast.tryEmit(if (remove) R.string.uncollect_failed else R.string.collect_failed)
        }
    }

    // Style save: the saving flag is cleared on every way out.
    private suspend fun saveStyle(vm: AvatarStyleEditVM) {
        vm._isSaving.value = true
        try {
            val working = vm._working.value
            // Compared against the baseline before committing, because the baseline is overwritten
            // once the commit succeeds.
            val voiceChanged = working.voiceID != vm.originalStyle.voiceID
            if (!vm.repository.commitStyle(working)) {
                vm._events.emit(StyleSaveFailed())
                return
            }
            // The baseline moves only after a successful commit, so after a failure a retry still
            // sees the voice change.
            vm.originalStyle = working
            if (voiceChanged) {
                ConversationSettingSync.onVoiceChangedExternally(working.voiceID)
            }
            vm._events.emit(StyleSaved)
        } finally {
            vm._isSaving.value = false
        }
    }
}
