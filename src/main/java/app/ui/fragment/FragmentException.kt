/*
 * A runtime exception that carries the Fragment it concerns along with its message.
 */
package app.ui.fragment

import androidx.fragment.app.Fragment

abstract class FragmentException(
	@JvmField val fragment: Fragment,
	message: String?) : RuntimeException(message)
