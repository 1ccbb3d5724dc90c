/*
 * Keeps a sliding window of recent frames in a TreeSet, whose ordering decides which frame is
 * first and which is last. addFrame trims from the front once the timestamp span exceeds windowMs
 * and passes the trimmed frames to the listener. flush hands over every frame the same way. The
 * lookups return the last frame, in set order, that is at least 1000 ms before a reference time.
 */
package net.talriria.face.iad.capture.internal

import android.util.Range
import java.util.TreeSet

class FrameBuffer {
    private val frames = TreeSet<Frame>()
    private val windowMs = 1165L

    var listener: FrameListener? = null

    @Synchronized fun getFrameCount() = frames.size

    @Synchronized fun getFrames() = frames.toList()

    @Synchronized fun getFrameBeforeLatest(): Frame? {
        if (frames.size < 2) return null
        val latestStart = frames.last().timestamp - 1000L
        if (latestStart < 0) return null
        // Example: if the latest frame is at 1500, the range is 0..500 inclusive, and the last
        // frame inside it is returned.
        return getFrameInRange(Range(0L, latestStart))
    }

    @Synchronized fun getFrameBefore(timestamp: Long): Frame? {
        if (frames.size < 2) return null
        val neighborhoodStart = timestamp - 1000L
        if (neighborhoodStart < 0) return null
        return getFrameInRange(Range(0L, neighborhoodStart))
    }

    fun getFrameInRange(range: Range<Long>): Frame? {
        if (frames.size < 2) return null
        if (range.lower < 0) return null

        var index = -1
        synchronized(frames) {
            // Keeps overwriting index, so the last matching frame in set order wins.
            frames.forEachIndexed { ndx, frame ->
                if (frame.timestamp in range) index = ndx
            }
        }
        return if (index >= 0) {
            frames.elementAt(index)
        } else {
            null
        }
    }

    @Synchronized fun addFrame(frame: Frame) {
        frames.add(frame)

        // Drop the oldest frames once the buffer spans more than windowMs.
        if (frames.size > 1 && (frames.last().timestamp - frames.first().timestamp) > windowMs) {
            val removedFrames = mutableListOf<Frame>()

            for (i in 0 until frames.size) {
                // Example: timestamps 0, 500, 1000 and 1200 span 1200, which is more than 1165, so
                // 0 is removed. The span from 500 to 1200 is 700, and the loop stops. The size
                // check always keeps at least one frame.
                if ((frames.last().timestamp - frames.first().timestamp) >= windowMs) {
                    val frame = frames.first()
                    frames.remove(frame)
                    removedFrames.add(frame)
                } else break

                if (frames.size == 1) break
            }

            listener?.onFramesRemoved(removedFrames)
        }
    }

    @Synchronized fun flush() {
        val allFrames = frames.toList()
        frames.clear()
        listener?.onFramesRemoved(allFrames)
    }
}
