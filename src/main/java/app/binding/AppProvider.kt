/*
 * Gives callers the shared VocaApp instance through one static accessor.
 */
package app.binding

import com.lorrizo.voca.VocaApp

object AppProvider {
    fun getApp(): VocaApp {
        return VocaApp.instance
    }
}
