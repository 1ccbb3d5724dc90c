package net.talriria.face.iad.capture.internal

/**
 * A camera frame in a [FrameBuffer], ordered by its timestamp in ms.
 */
interface Frame : Comparable<Frame> {
    val timestamp: Long

    override fun compareTo(other: Frame): Int = timestamp.compareTo(other.timestamp)
}

/** Receives the frames a [FrameBuffer] drops. */
typealias FrameListener = (List<Frame>) -> Unit

fun FrameListener.onFramesRemoved(frames: List<Frame>) = this(frames)
