package net.talriria.android.idlive.face.detection.local.model

import net.talriria.android.idlive.face.detection.model.DetectionShortDescription
import net.talriria.android.idlive.face.detection.model.OptionalCheck
import net.talriria.facesdk.DetectionResult as InternalDetectionResult

/**
 * Result of the face image detection.
 *
 * @property shortDescription is a detection status description.
 * @property optionalCheck is the optional check specified in FaceDetectorOptions that the result refers to, if any.
 */
public data class DetectionResult(
    @Deprecated(
        "Use shortDescription instead; this property may be removed in future versions.",
        ReplaceWith("detectionResult.shortDescription", "net.talriria.android.idlive.face.detection.model.DetectionShortDescription")
    )
    val engineResult: InternalDetectionResult,
    val shortDescription: DetectionShortDescription,
    val optionalCheck: OptionalCheck?
)
