/*
 * Immutable pair of vertical coordinates compared by value, so it works as a map key or in
 * equality checks; the constructor does not require topY to be above bottomY.
 */
package app.avatar.call;

// 垂直包围盒：上下边界的 Y 坐标。
public final class VerticalBounds {
    public final int topY;
    public final int bottomY;

    public VerticalBounds(final int topY, final int bottomY) {
        this.topY = topY;
        this.bottomY = bottomY;
    }


    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        else if (!(other instanceof VerticalBounds)) {
            return false;
        }
        else {
            final VerticalBounds bounds = (VerticalBounds)other;
            if (this.topY != bounds.topY) {
                return false;
            }
            else if (this.bottomY != bounds.bottomY) {
                return false;
            }
            else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        final int topHash = Integer.hashCode(this.topY);
        // Integer.hashCode returns the int itself, so (10, 50) hashes to 10 * 31 + 50 = 360.
        return topHash * 31 + Integer.hashCode(this.bottomY);
    }

    @Override
    public String toString() {
        final int top = this.topY;
        final int bottom = this.bottomY;
        // The printed name is Bounds, not VerticalBounds.
        return "Bounds(topY=" + top + ", bottomY=" + bottom + ")";
    }
}
