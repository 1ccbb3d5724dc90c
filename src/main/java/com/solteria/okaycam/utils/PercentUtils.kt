/*
 * Turns a fraction into a whole percentage; for example, 0.256 becomes 26.
 */
package com.solteria.okaycam.utils

import kotlin.math.roundToInt

fun Number.toIntPercent(): Int {
    return (this.toDouble() * 100).roundToInt()
}
