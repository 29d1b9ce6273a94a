/*
 * Wraps a card as list item type 2, with equality and hash taken only from the card.
 */
package app.prep

class PrepStaticItem(val card: PrepCard) : PrepListItem(2) {
    override fun equals(other: Any?) = other is PrepStaticItem && other.card == card
    override fun hashCode() = card.hashCode()
    override fun toString() = "PrepStaticItem(card=$card)"
}
