package net.talriria.android.idlive.face.detection.interfaces

/**
 * A [FaceDetector] that also tells whether the last image it saw is good enough to be captured.
 */
public interface AutocaptureFaceDetector<InputT, OutputT> : FaceDetector<InputT, OutputT> {
    public fun isLastImageSuitableForCapturing(): Boolean
}
