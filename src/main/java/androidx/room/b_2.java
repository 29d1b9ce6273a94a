/*
 * Declares one accessor that returns the SupportSQLiteOpenHelper an implementation exposes as its
 * delegate.
 */
package androidx.room;

public interface b_2 {
    androidx.sqlite.db.SupportSQLiteOpenHelper getDelegate();
}
