/*
 * Integer codes for the create request's pattern field, where CLASSIC (0) is the default.
 */
package com.lorrizo.request.data

object VolcePattern {
    const val CLASSIC = 0
    const val AVATAR = 1
}
