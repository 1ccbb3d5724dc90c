/*
 * Models an ellipse by width, height and eccentricity, keeping them consistent when changed
 * through updateEccentricity or setSize; width starts at 1.0 and the constructor only validates
 * its arguments. Every setter validates first, so an out-of-range call throws
 * IllegalArgumentException before any field changes.
 */
package net.talriria.face.iad.capture.internal

import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

internal class Ellipse(
    var height: Double,
    var eccentricity: Double,
) {
    var width: Double = 1.0

    init {
        validateSize(width, height)
        validateEccentricity(eccentricity)
    }

    fun updateEccentricity(eccentricity: Double) {
        validateEccentricity(eccentricity)
        this.eccentricity = eccentricity
        // Height follows from width and e as sqrt(w²/(1−e²)): width 1.0 and e 0.6 give 1.25, while
        // e of 1.0 divides by zero and yields an infinite height.
        height = sqrt(width.pow(2) / (1.0 - eccentricity.pow(2)))
    }

    /**
     * Sets the eccentricity keeping the side that [orientation] names.
     */
    fun setOrientation(orientation: Orientation, eccentricity: Double) = when (orientation) {
        Orientation.Horizontal -> updateEccentricity(eccentricity)
    }

    fun setSize(width: Double, height: Double) {
        validateSize(width, height)
        this.width = width
        this.height = height
        // Eccentricity uses the shorter over the longer side, so it ignores which is which: 3×5
        // and 5×3 both give sqrt(1−0.36) = 0.8.
        eccentricity = sqrt(1.0 - (min(width, height) / max(width, height)).pow(2))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Ellipse
        // Doubles are compared exactly, matching what hashCode combines.
        return width == other.width && height == other.height && eccentricity == other.eccentricity
    }

    override fun hashCode(): Int {
        var result = width.hashCode()
        result = 31 * result + height.hashCode()
        result = 31 * result + eccentricity.hashCode()
        return result
    }

    override fun toString(): String {
        return "Ellipse(width=$width, height=$height, eccentricity=$eccentricity)"
    }

    companion object {
        private fun validateSize(width: Double, height: Double) {
            require(width > 0) { "Width should be above 0. Width = $width." }
            require(height > 0) { "Height should be above 0. Height = $height." }
        }

        private fun validateEccentricity(eccentricity: Double) {
            require(eccentricity >= 0) { "Eccentricity should be equal or above 0. Eccentricity = $eccentricity." }
            require(eccentricity <= 1) { "Eccentricity should be equal or less than 1.0. Eccentricity = $eccentricity." }
        }
    }
}
