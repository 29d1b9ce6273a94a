/*
 * Call result variant carrying the throwable behind a network failure.
 */
package app.call2

internal data class NetworkError(val cause: Throwable) : CallResult
