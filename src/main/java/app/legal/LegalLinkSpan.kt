/*
 * Colors a link span and, on tap, opens LegalDocActivity with the span's title and path.
 */
package app.legal

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.lorrizo.voca.module.legal.LegalDocActivity

// Every kind of link looks and opens the same way.
class LegalLinkSpan(
    private val color: Int,
    private val docTitle: String,
    kind: Int,
    private val docPath: String,
) : ClickableSpan() {

    override fun onClick(widget: View) {
        LegalDocActivity.open(widget.context, docTitle, docPath)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        // With no super call, the span draws only the given color and no underline.
        ds.isUnderlineText = false
    }
}
