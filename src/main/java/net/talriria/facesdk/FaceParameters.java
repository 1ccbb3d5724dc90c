/*
 * Immutable holder for one detected face: key points, bounding box, head pose, interpupillary
 * distance, and occlusion and closed-eyes probabilities. The constructor stores every argument as
 * given, with no null or range checks, and each getter returns the stored value unchanged.
 */
package net.talriria.facesdk;

/**
 * A holder for parameters detected about a face on an image.
 */
@Deprecated
public class FaceParameters {
    private final KeyPoints keyPoints;
    private final BoundingBox boundingBox;
    private final HeadPose headPose;
    private final float interpupillaryDistance;
    private final float occlusionProbability;
    private final float closedEyesProbability;

    /**
     * Argument order matters: the three floats are interpupillary distance, then occlusion
     * probability, then closed-eyes probability, and swapping two of them still compiles since all
     * share the float type.
     */
    public FaceParameters(KeyPoints keyPoints, BoundingBox boundingBox, HeadPose headPose,
                          float interpupillaryDistance, float occlusionProbability, float closedEyesProbability) {
        this.keyPoints = keyPoints;
        this.boundingBox = boundingBox;
        this.headPose = headPose;
        this.interpupillaryDistance = interpupillaryDistance;
        this.occlusionProbability = occlusionProbability;
        this.closedEyesProbability = closedEyesProbability;
    }

    public KeyPoints getKeyPoints() {
        return keyPoints;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public HeadPose getHeadPose() {
        return headPose;
    }

    public float getInterpupillaryDistance() {
        return interpupillaryDistance;
    }

    public float getOcclusionProbability() {
        return occlusionProbability;
    }

    public float getClosedEyesProbability() {
        return closedEyesProbability;
    }

    /**
     * Nested objects print through their own toString, so a null part shows as "null".
     */
    @Override
    public String toString() {
        return "FaceParameters{" +
                "keyPoints=" + keyPoints +
                ", boundingBox=" + boundingBox +
                ", headPose=" + headPose +
                ", interpupillaryDistance=" + interpupillaryDistance +
                ", occlusionProbability=" + occlusionProbability +
                ", closedEyesProbability=" + closedEyesProbability +
                '}';
    }
}
