/*
 * Holds one AutocaptureFaceDetector in a final field and satisfies FaceDetectorProvider with the
 * detector it holds.
 */
package net.talriria.face.iad.capture.internal;

import net.talriria.android.idlive.face.detection.interfaces.AutocaptureFaceDetector;

public final class FaceDetectorHolder implements FaceDetectorProvider {
    public final AutocaptureFaceDetector detector;

    public FaceDetectorHolder(AutocaptureFaceDetector detector) {
        this.detector = detector;
    }
}
