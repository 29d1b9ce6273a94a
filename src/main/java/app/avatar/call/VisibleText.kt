/*
 * Overlay state that carries text; its toString labels it Visible rather than VisibleText.
 */
package app.avatar.call

/** 可见状态，显示 [text]。 */
data class VisibleText(val text: String) : OverlayState {
    override fun toString(): String = "Visible(text=$text)"
}
