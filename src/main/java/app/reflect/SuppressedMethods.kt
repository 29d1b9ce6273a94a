package app.reflect

import java.lang.reflect.Method

/**
 * `Throwable.addSuppressed(Throwable)`, looked up once via reflection; null if not present.
 */
internal object SuppressedMethods {
    val addSuppressedMethod: Method? = findAddSuppressed()

    private fun findAddSuppressed(): Method? {
        val methods = Throwable::class.java.methods
        // The match needs exactly one parameter of type Throwable, so any overload with another
        // signature is skipped.
        val addSuppressed = methods
            .firstOrNull { m ->
                m.name == "addSuppressed" &&
                    m.parameterTypes.size == 1 &&
                    m.parameterTypes[0] == Throwable::class.java
            }
        // getSuppressed is looked up as well, but the result is not kept
        methods.firstOrNull { m -> m.name == "getSuppressed" }
        return addSuppressed
    }
}
