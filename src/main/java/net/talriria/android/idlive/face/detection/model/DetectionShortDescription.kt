/*
 * Names the outcome of checking a face on one frame: Ok when the face passed, otherwise the
 * problem found.
 */
package net.talriria.android.idlive.face.detection.model

/**
 * Short status of a face detection.
 */
public enum class DetectionShortDescription {
    Ok,
    Undefined,
    FaceNotFound,
    TooManyFaces,
    FaceCropped,
    FaceTooSmall,
    FaceAngled,
    FaceTooClose,
    FaceCloseToBorder,
    FaceOccluded,
    FaceNotCentered,
    FaceMoving,
}
