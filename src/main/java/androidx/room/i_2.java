/*
 * A VoidAction bound to an l_2 tracker. Selector 0 returns Unit after a null check on the tracker.
 * Any other selector returns true unless the tracker's i0 database is in compatibility mode and
 * isOpenInternal reports false.
 */
package androidx.room;

public final class i_2 implements functions.VoidAction {
    public final int a;
    public final l_2 b;

    public i_2(l_2 tracker, int i) {
        this.a = i;
        this.b = tracker;
    }

    @Override
    public final Object invoke() {
        switch (this.a) {
            case 0:
                // Calling getClass only forces a NullPointerException when the tracker is null;
                // its result is discarded.
                this.b.getClass();
                return core.UnitValue.INSTANCE;
            default:
                final i0 database = this.b.a;
                return !database.inCompatibilityMode() || database.isOpenInternal$room_runtime();
        }
    }
}
