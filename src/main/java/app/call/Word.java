/*
 * Serves as a RetrySite that names one word by its index. Two Words are equal, and hash alike,
 * exactly when their indices match, so they work as map or set keys.
 */
package app.call;


/** A word, identified by its index. */
public final class Word implements RetrySite {
    /**
     * Any int is accepted; the index is not checked against a range.
     */
    public Word(int index) {
        this.index = index;
    }
    public final int index;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Word)) {
            return false;
        }
        Word word = (Word) other;
        return this.index == word.index;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.index);
    }

    @Override
    public final String toString() {
        return "Word(index=" + this.index + ")";
    }

}
