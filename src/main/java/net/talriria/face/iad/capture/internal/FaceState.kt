package net.talriria.face.iad.capture.internal

import android.graphics.RectF

/**
 * Where the face was on one frame, and when.
 */
internal data class FaceState(val faceBox: RectF, val timestamp: Long)
