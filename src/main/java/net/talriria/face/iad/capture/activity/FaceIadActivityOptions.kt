package net.talriria.face.iad.capture.activity

import net.talriria.android.idlive.face.detection.local.FaceDetectorOptions
import net.talriria.android.idlive.face.iad.camera.controller.IadOptions

/**
 * What [FaceIadActivity] is started with: the capture options and the face detector options.
 */
class FaceIadActivityOptions(
    val iadOptions: IadOptions,
    val faceDetectorOptions: FaceDetectorOptions,
)
