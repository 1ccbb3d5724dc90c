/*
 * Sorts face-detection validation results into mandatory checks (face presence, size, position,
 * angle, occlusion) and optional checks (eyes, lighting, blur, mouth, sunglasses), and maps them
 * to the detection model types. Mandatory results map to a DetectionShortDescription and optional
 * ones to an OptionalCheck, and each mapping returns null for the other group. The selection
 * helpers use that split to pick the first mandatory result, prefer sunglasses among optional
 * results, or keep only enabled optional results.
 */
package net.talriria.idlfdetection

import net.talriria.android.idlive.face.detection.model.DetectionShortDescription
import net.talriria.android.idlive.face.detection.model.OptionalCheck

/**
 * Follows the collection's iteration order; null when it is empty or holds only optional results.
 */
public fun Collection<Validation>.firstMandatoryCheck(): Validation? =
    firstOrNull { it.isMandatoryCheck }

/**
 * This when has no else, so a new Validation constant will not compile until it is classified
 * here; the same split must be kept in toOptionalCheck and toShortDescription.
 */
public val Validation.isMandatoryCheck: Boolean
    get() = when (this) {
        Validation.FACE_CROPPED,
        Validation.FACE_NOT_FOUND,
        Validation.TOO_MANY_FACES,
        Validation.SMALL_FACE_SIZE,
        Validation.SMALL_RELATIVE_FACE_SIZE,
        Validation.SMALL_PUPILLARY_DISTANCE,
        Validation.LARGE_FACE_ROTATION_ANGLE,
        Validation.FACE_TOO_CLOSE,
        Validation.FACE_CLOSE_TO_BORDER,
        Validation.FACE_OCCLUDED -> true

        Validation.EYES_CLOSED,
        Validation.DARK_IMAGE,
        Validation.FACE_BLURRY,
        Validation.MOUTH_OPEN,
        Validation.SUNGLASSES_DETECTED -> false
    }

/**
 * The complement of isMandatoryCheck, so each constant falls in exactly one group.
 */
public val Validation.isOptionalCheck: Boolean
    get() = this.isMandatoryCheck == false

/**
 * Keeps order and duplicates, e.g. [FACE_CROPPED, DARK_IMAGE, EYES_CLOSED] with enabled
 * {DarkImage} yields [DARK_IMAGE].
 */
internal fun Collection<Validation>.leaveOnlyEnabledOptionalChecks(enabledChecks: Collection<OptionalCheck>): List<Validation> {
    return filter { it.isOptionalCheck }
        .filter { it.toOptionalCheck() in enabledChecks }
}

/**
 * Sunglasses wins wherever it sits, e.g. [EYES_CLOSED, SUNGLASSES_DETECTED] returns
 * SUNGLASSES_DETECTED; otherwise the first optional result, or null.
 */
public fun Collection<Validation>.sunglassesDetectedOrFirstOptionalCheck(): Validation? =
    firstOrNull { it == Validation.SUNGLASSES_DETECTED }
        ?: firstOrNull { it.isOptionalCheck }

internal fun Validation.toOptionalCheck(): OptionalCheck? = when (this) {
    Validation.EYES_CLOSED -> OptionalCheck.EyesClosed
    Validation.DARK_IMAGE -> OptionalCheck.DarkImage
    Validation.FACE_BLURRY -> OptionalCheck.FaceBlurry
    Validation.MOUTH_OPEN -> OptionalCheck.MouthOpen
    Validation.SUNGLASSES_DETECTED -> OptionalCheck.SunglassesDetected

    Validation.FACE_CROPPED,
    Validation.FACE_NOT_FOUND,
    Validation.TOO_MANY_FACES,
    Validation.SMALL_FACE_SIZE,
    Validation.SMALL_RELATIVE_FACE_SIZE,
    Validation.SMALL_PUPILLARY_DISTANCE,
    Validation.LARGE_FACE_ROTATION_ANGLE,
    Validation.FACE_TOO_CLOSE,
    Validation.FACE_CLOSE_TO_BORDER,
    Validation.FACE_OCCLUDED -> null
}

/**
 * Three size checks share FaceTooSmall, so this mapping cannot be reversed to a single Validation.
 */
public fun Validation.toShortDescription(): DetectionShortDescription? = when (this) {
    Validation.FACE_CROPPED -> DetectionShortDescription.FaceCropped
    Validation.FACE_NOT_FOUND -> DetectionShortDescription.FaceNotFound
    Validation.TOO_MANY_FACES -> DetectionShortDescription.TooManyFaces
    Validation.SMALL_FACE_SIZE -> DetectionShortDescription.FaceTooSmall
    Validation.SMALL_RELATIVE_FACE_SIZE -> DetectionShortDescription.FaceTooSmall
    Validation.SMALL_PUPILLARY_DISTANCE -> DetectionShortDescription.FaceTooSmall
    Validation.LARGE_FACE_ROTATION_ANGLE -> DetectionShortDescription.FaceAngled
    Validation.FACE_TOO_CLOSE -> DetectionShortDescription.FaceTooClose
    Validation.FACE_CLOSE_TO_BORDER -> DetectionShortDescription.FaceCloseToBorder
    Validation.FACE_OCCLUDED -> DetectionShortDescription.FaceOccluded

    Validation.EYES_CLOSED,
    Validation.DARK_IMAGE,
    Validation.FACE_BLURRY,
    Validation.MOUTH_OPEN,
    Validation.SUNGLASSES_DETECTED -> null
}
