/*
 * Feeds timestamped frames to FrameBuffer and checks lookup and trimming. getFrameBefore(t)
 * returns the newest frame at least 1000 ms older than t, or null. Adding a frame drops older ones
 * outside the window and passes each dropped frame to listener.
 */
package net.talriria.face.iad.capture.internal

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The frame buffer that pairs a photo with a control frame at least a second older.
 */
class FrameBufferTest {

    /**
     * Only a timestamp; being a data class gives the value equality the assertions need.
     */
    private data class TestFrame(override val timestamp: Long) : Frame

    @Test
    fun controlFrameIsTheNewestOneASecondBeforeTheLatest() {
        val buffer = FrameBuffer()
        listOf(0L, 300L, 900L, 1100L).forEach { buffer.addFrame(TestFrame(it)) }

        // The latest frame is at 1100, and 1100 − 1000 = 100, so the newest frame at or before 100
        // is the one at 0.
        assertEquals(TestFrame(0L), buffer.getFrameBeforeLatest())
        assertEquals(TestFrame(300L), buffer.getFrameBefore(1300L))
        // 999 − 1000 is below every timestamp, so no frame qualifies.
        assertNull(buffer.getFrameBefore(999L))
    }

    @Test
    fun framesOlderThanTheWindowAreDroppedAndReported() {
        val buffer = FrameBuffer()
        val removed = mutableListOf<Frame>()
        buffer.listener = { removed += it }

        listOf(0L, 600L, 1200L).forEach { buffer.addFrame(TestFrame(it)) }

        // Once 1200 arrives, frame 0 is 1200 ms old and dropped; in the first test it was 1100 ms
        // old and stayed.
        assertEquals(listOf(TestFrame(0L)), removed)
        assertEquals(listOf(TestFrame(600L), TestFrame(1200L)), buffer.getFrames())
    }
}
