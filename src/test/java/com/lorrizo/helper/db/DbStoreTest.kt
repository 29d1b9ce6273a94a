/*
 * Runs DbStore on a plain Robolectric Application in one test: typed writes and reads, a read
 * under the wrong type, exists and remove, a null write, and listing by key prefix with its order
 * and limit.
 */
package com.lorrizo.helper.db

import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// A plain Application: the store needs no part of the app's own start.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DbStoreTest {

    @Test
    fun typedValuesKeysAndPrefixListing() = runBlocking {
        DbStore.init(RuntimeEnvironment.getApplication())
        DbStore.putString("user.name", "Ann")
        DbStore.putLong("user.age", 30L)
        DbStore.putBoolean("flag", true)
        // The pause gives user.score a later write than user.age, so the newest-first listing
        // below has a fixed order rather than a tie.
        Thread.sleep(5)
        DbStore.putDouble("user.score", 2.5)

        assertEquals("Ann", DbStore.getString("user.name"))
        assertEquals(30L, DbStore.getLong("user.age"))
        assertTrue(DbStore.getBoolean("flag"))
        assertEquals(2.5, DbStore.getDouble("user.score"), 0.0)
        // A value stored under another type reads as missing.
        assertEquals(7L, DbStore.getLong("user.name", 7L))

        assertTrue(DbStore.exists("flag"))
        assertTrue(DbStore.remove("flag"))
        assertFalse(DbStore.exists("flag"))
        // Removing a key that is already gone returns false, not an error.
        assertFalse(DbStore.remove("flag"))
        // A null write leaves the key reading as missing, so user.name is also left out of the
        // prefix listing further down.
        DbStore.putString("user.name", null)
        assertNull(DbStore.getString("user.name"))

        // Newest first, at most limit rows.
        assertEquals(listOf("user.score", "user.age"), DbStore.listByPrefix("user.").map { it.k })
        // With limit 1 only the newest matching row, user.score, comes back.
        assertEquals(listOf("user.score"), DbStore.listByPrefix("user.", 1).map { it.k })
        assertEquals(emptyList<String>(), DbStore.listByPrefix("other").map { it.k })
    }
}
