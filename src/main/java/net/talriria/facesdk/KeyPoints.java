package net.talriria.facesdk;

import java.util.Arrays;

/**
 * Landmarks of a face as x, y pairs; null when the detector gave none.
 */
@Deprecated
public class KeyPoints {
    private final float[] points;

    public KeyPoints(float[] points) {
        this.points = points;
    }

    public float[] getPoints() {
        return points;
    }

    @Override
    public String toString() {
        return "KeyPoints{points=" + Arrays.toString(points) + '}';
    }
}
