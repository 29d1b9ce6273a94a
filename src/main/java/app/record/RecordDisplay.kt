package app.record

/** Draws a recording's display into a host view. */
interface DisplayRenderer

/** A recording display that its renderer is bound to once the host view is attached. */
interface RecordDisplayState {
    fun bind(renderer: DisplayRenderer)
}
