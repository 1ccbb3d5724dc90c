/*
 * Holds face detector settings: the enabled optional checks, plus X/Y delta factors and a legacy
 * flag for the face-not-centered check. The constructor and fields are internal, so callers build
 * instances through the companion factories. The Boolean overloads turn on the legacy flag rather
 * than adding an OptionalCheck to the list.
 */
package net.talriria.android.idlive.face.detection.local

import net.talriria.android.idlive.face.detection.model.OptionalCheck

public class FaceDetectorOptions internal constructor(
    internal val enabledOptionalChecks: Collection<OptionalCheck>,
    internal val faceNotCenteredCheckDeltaFactorX: Float = 0.075f,
    internal val faceNotCenteredCheckDeltaFactorY: Float = 0.075f,
    internal val deprecatedFaceIsNotCenteredCheckEnabled: Boolean = false,
) {
    public companion object {
        public fun createFaceDetectorOptions(): FaceDetectorOptions {
            return createFaceDetectorOptions(emptyList())
        }

        public fun createFaceDetectorOptions(optionalChecks: Collection<OptionalCheck>): FaceDetectorOptions {
            // Delta factors fall back to 0.075 and the legacy flag stays off.
            return FaceDetectorOptions(optionalChecks)
        }

        @Deprecated(
            message = "Use createFaceDetectorOptions(optionalChecks: Collection<OptionalCheck>) instead.",
            replaceWith = ReplaceWith("createFaceDetectorOptions(listOf(OptionalCheck.FaceNotCentered))"),
        )
        public fun createFaceDetectorOptions(isFaceNotCenteredCheckEnabled: Boolean): FaceDetectorOptions {
            return FaceDetectorOptions(
                emptyList(),
                deprecatedFaceIsNotCenteredCheckEnabled = isFaceNotCenteredCheckEnabled,
            )
        }

        public fun createFaceDetectorOptions(
            isFaceNotCenteredCheckEnabled: Boolean,
            faceNotCenteredCheckDeltaFactorX: Float,
            faceNotCenteredCheckDeltaFactorY: Float,
        ): FaceDetectorOptions {
            // Deltas are kept only when enabled; otherwise they are dropped and the defaults
            // returned, e.g. (false, 0.2f, 0.2f) yields X and Y of 0.075.
            return if (isFaceNotCenteredCheckEnabled) {
                FaceDetectorOptions(
                    emptyList(),
                    faceNotCenteredCheckDeltaFactorX,
                    faceNotCenteredCheckDeltaFactorY,
                    true,
                )
            } else {
                createFaceDetectorOptions()
            }
        }

        /**
         * Built once from the no-argument factory with no optional checks and the legacy flag off;
         * LocalFaceDetector's context-only constructor passes it.
         */
        internal val DEFAULT_FACE_DETECTION_OPTIONS: FaceDetectorOptions = createFaceDetectorOptions()
    }
}
