package net.talriria.face.iad.capture.activity

import net.talriria.face.iad.capture.CapturedFaceIadData
import net.talriria.face.iad.capture.payload.FaceIadPayload

/**
 * The outcome of [FaceIadActivity]: the captured selfie and the payload on [UseCaseActivityResultStatus.Ok],
 * the error on [UseCaseActivityResultStatus.Error].
 */
data class FaceIadActivityResult(
    val status: UseCaseActivityResultStatus,
    val capturedData: CapturedFaceIadData?,
    val payload: FaceIadPayload?,
    val error: Throwable?,
)
