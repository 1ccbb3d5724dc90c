package net.talriria.face.iad.capture.internal

class FullFrameLatencyMessage : () -> String {

    /**
     * The text is fixed and always reports -1 ms, whatever was measured.
     */
    override fun invoke(): String = "Full frame process's latency is -1 ms"
}
