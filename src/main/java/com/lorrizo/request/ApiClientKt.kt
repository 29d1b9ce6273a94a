/*
 * Appends a trailing slash unless present: "api" becomes "api/".
 */
package com.lorrizo.request

internal fun String.ensureEndsWithSlash(): String = if (endsWith("/")) this else "$this/"
