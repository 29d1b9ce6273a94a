/*
 * Chat list entry for a placeholder row, identified only by its integer key.
 */
package app.topic;

public final class SkeletonKey extends ChatListItem {

    public final int key;

    public SkeletonKey(int key) {
        super(1);
        this.key = key;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality compares only key, and hashCode hashes that same int. Two skeletons built with
        // key 3 are therefore equal and land in the same hash bucket, while keys 3 and 4 differ.
        if (this != obj) {
            if (!(obj instanceof SkeletonKey)) {
                return false;
            }
            SkeletonKey other = (SkeletonKey) obj;
            if (!(this.key == other.key)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.key);
    }

    @Override
    public final String toString() {
        return "Skeleton(key=" + this.key + ")";
    }
}
