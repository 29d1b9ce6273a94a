/*
 * Immutable value of three ints (sphereTop, gap and overflow), with equality over all three, a
 * matching hash and a readable toString.
 */
package app.guide2;


public final class GuideLayoutResult {
    public final int sphereTop;
    public final int gap;
    public final int overflow;

    public GuideLayoutResult(int sphereTop, int gap, int overflow) {
        this.sphereTop = sphereTop;
        this.gap = gap;
        this.overflow = overflow;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GuideLayoutResult)) {
            return false;
        }
        GuideLayoutResult other = (GuideLayoutResult) obj;
        if (sphereTop != other.sphereTop) {
            return false;
        }
        if (gap != other.gap) {
            return false;
        }
        return overflow == other.overflow;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the int itself, so the hash is (sphereTop * 31 + gap) * 31 +
        // overflow; for (1, 2, 3) that gives 31, then 33 * 31 = 1023, then 1026.
        int result = Integer.hashCode(this.sphereTop) * 31;
        int combined = (result + Integer.hashCode(this.gap)) * 31;
        return Integer.hashCode(this.overflow) + combined;
    }

    @Override
    public final String toString() {
        return "Result(sphereTop=" + this.sphereTop + ", gap=" + this.gap + ", overflow=" + this.overflow + ")";
    }
}
