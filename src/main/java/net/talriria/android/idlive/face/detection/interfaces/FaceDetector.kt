package net.talriria.android.idlive.face.detection.interfaces

/**
 * Detector of face images.
 *
 * @param InputT is the argument which should be passed to [detect] method.
 * @param OutputT is the result of [detect] method.
 */
public interface FaceDetector<InputT, OutputT> {
    /**
     * Detects faces on [image].
     *
     * @return the result of detection.
     * @see OutputT
     */
    public fun detect(image: InputT): OutputT
}
