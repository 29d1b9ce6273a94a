/*
 * Setup event carrying a freshly generated draft, printed as Generated(draft=…).
 */
package app.customcall

import com.lorrizo.voca.model.custom.CustomCallDraft

data class DraftGenerated(val draft: CustomCallDraft) : SetupEvent {

    override fun toString(): String = "Generated(draft=$draft)"
}
