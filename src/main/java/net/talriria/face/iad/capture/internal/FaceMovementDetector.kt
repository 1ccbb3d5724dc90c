package net.talriria.face.iad.capture.internal

/**
 * The recent face states and the speeds (face sizes per second) above which the face counts as
 * moving.
 */
internal class FaceMovementDetector {
    val faceStates = FaceStates(3)
    val horizontalSpeedThreshold = 0.5f
    val verticalSpeedThreshold = 0.5f
    val scaleSpeedThreshold = 0.5f

    /**
     * Ring buffer of [capacity] slots, oldest first from [startIndex]; iteration visits every
     * slot, so an unfilled slot shows as null.
     */
    class FaceStates(val capacity: Int) : Iterable<FaceState?> {
        val buffer = arrayOfNulls<FaceState>(capacity)
        var startIndex = 0
        var size = 0

        operator fun get(index: Int): FaceState? = buffer[(startIndex + index) % capacity]

        fun removeOldest() {
            check(size > 0) { "ring buffer is empty" }
            buffer[startIndex] = null
            startIndex = (startIndex + 1) % capacity
            size--
        }

        override fun iterator(): Iterator<FaceState?> = (0 until capacity).map { get(it) }.iterator()
    }
}
