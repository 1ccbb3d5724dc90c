/*
 * Holds three immutable head angles, pitch, yaw and roll, set once in the constructor and read
 * through getters.
 */
package net.talriria.facesdk;

/**
 * Rotation of the head in degrees.
 */
@Deprecated
public class HeadPose {
    private final float pitch;
    private final float yaw;
    private final float roll;

    public HeadPose(float pitch, float yaw, float roll) {
        this.pitch = pitch;
        this.yaw = yaw;
        this.roll = roll;
    }

    public float getPitch() {
        return pitch;
    }

    public float getYaw() {
        return yaw;
    }

    public float getRoll() {
        return roll;
    }

    @Override
    public String toString() {
        // Prints, for example, HeadPose{pitch=1.5, yaw=-3.0, roll=0.0}.
        return "HeadPose{pitch=" + pitch + ", yaw=" + yaw + ", roll=" + roll + '}';
    }
}
