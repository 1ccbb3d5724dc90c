package net.talriria.android.idlive.face.detection.model

/**
 * Checks a client can enable in addition to the mandatory ones.
 */
public enum class OptionalCheck {
    FaceNotCentered,
    EyesClosed,
    DarkImage,
    FaceBlurry,
    MouthOpen,
    SunglassesDetected,
}
