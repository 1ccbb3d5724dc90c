package net.talriria.android.idlive.face.iad.camera.controller

import android.util.Size
import net.talriria.face.iad.capture.internal.InternalIadOptions
import net.talriria.face.iad.capture.internal.ProcessingOptions

/**
 * Options of a capture; create them with [createIadOptions].
 */
class IadOptions internal constructor(internal val internalIadOptions: InternalIadOptions) {

    /** Size of the payload the capture produces. */
    enum class PayloadSize { Normal }

    companion object {
        @JvmStatic
        fun createIadOptions(payloadSize: PayloadSize): IadOptions =
            IadOptions(InternalIadOptions(Size(640, 480), null, ProcessingOptions.Default, payloadSize))
    }
}
