/*
 * Wraps a card as list item type 0, with equality and hash taken only from the card.
 */
package app.prep

class PrepCardItem(val card: PrepCard) : PrepListItem(0) {
    override fun equals(other: Any?) = other is PrepCardItem && other.card == card
    override fun hashCode() = card.hashCode()
    override fun toString() = "PrepCardItem(card=$card)"
}
