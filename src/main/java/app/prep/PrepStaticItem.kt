package app.prep

class Static(val card: PrepCard) : PrepListItem(2) {
    /**
     * Equality and hash depend only on the wrapped card; a Card wrapping the same card is never
     * equal.
     */
    override fun equals(other: Any?) = other is Static && other.card == card
    override fun hashCode() = card.hashCode()
    override fun toString() = "Static(card=$card)"
}
