/*
 * Maps a color resource id to a color through the held Context.
 */
package app.prep

import android.content.Context

class PrepCardColorFunction(private val context: Context) : (Int) -> Int {
    override fun invoke(resId: Int): Int = context.getColor(resId)
}
