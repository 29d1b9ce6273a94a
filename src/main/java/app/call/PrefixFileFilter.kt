/*
 * Filters files by name prefix: kind 0 keeps call playback files, and any other kind keeps user
 * playback files.
 */
package app.call

import java.io.File
import java.io.FileFilter

class PrefixFileFilter(@JvmField val kind: Int) : FileFilter {
	override fun accept(file: File): Boolean {
		return when(kind) {
			0 -> {
				file.getName().startsWith("pron_call_play_")
			}
			else -> {
				file.getName().startsWith("pron_user_play_")
			}
		}
	}
}
