/*
 * Wraps a failure's throwable as a ConfigValue; equality follows the cause.
 */
package app.store

data class NetworkError(val cause: Throwable) : ConfigValue
