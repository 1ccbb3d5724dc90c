/*
 * Creates frame buffers whose listener closes each item it receives; each invocation, such as
 * through lazy, returns a new buffer.
 */
package net.talriria.face.iad.capture.internal

internal object PhotoQueueFactory : () -> FrameBuffer {

    override fun invoke(): FrameBuffer = createQueue()

    fun createQueue(): FrameBuffer {
        val queue = FrameBuffer()
        queue.listener = ::closeAll
        return queue
    }

    private fun closeAll(elements: List<TimestampedItem>) {
        elements.forEach {
            it.close()
        }
    }
}
