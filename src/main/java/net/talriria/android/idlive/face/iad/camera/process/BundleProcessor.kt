package net.talriria.android.idlive.face.iad.camera.process

/**
 * Receives the payload bundle built from a capture.
 */
interface BundleProcessor {
    fun process(bundle: ByteArray)
}
