/*
 * Pairs the faces found in one image with an orientation value; the array passed in is stored and
 * handed back by getFaces as the same reference, so changes to it show through, and toString
 * prints each face via Arrays.toString.
 */
package net.talriria.facesdk;

import java.util.Arrays;

/**
 * Detection result. Holds faces detected on an image.
 */
@Deprecated
public class DetectionResult {
    private final FaceParameters[] faces;
    private final int orientation;

    public DetectionResult(FaceParameters[] faces, int orientation) {
        this.faces = faces;
        this.orientation = orientation;
    }

    public FaceParameters[] getFaces() {
        return faces;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        return "DetectionResult{" +
                "faces=" + Arrays.toString(faces) +
                ", orientation=" + orientation +
                '}';
    }
}
