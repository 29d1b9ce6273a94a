/*
 * Parses number suffixes from resource entry names and looks up resource ids by name at runtime.
 */
package avatar.picker

import android.content.Context

object ResourceIdUtils {

    val singleIdPattern = Regex("_(\\d+)")
    val pairIdPattern = Regex("_(\\d+)_(\\d+)")

    fun parseSingleId(entryName: String): Int {
        // Uses the first _digits match, so "hat_12" gives 12; no match or overflow gives
        // Int.MAX_VALUE.
        return singleIdPattern.find(entryName)?.groupValues?.get(1)?.toIntOrNull() ?: Int.MAX_VALUE
    }


    fun parsePairSecondId(entryName: String): Int {
        // "eye_3_7" gives 7; a name without two numbered parts gives 0.
        return pairIdPattern.find(entryName)?.groupValues?.get(2)?.toIntOrNull() ?: 0
    }

    fun getResourceId(context: Context, entryName: String, defType: String): Int {
        if (entryName.isEmpty()) return 0
        // Returns 0 when no such resource exists, the same as for an empty name.
        return context.resources.getIdentifier(entryName, defType, context.packageName)
    }
}
