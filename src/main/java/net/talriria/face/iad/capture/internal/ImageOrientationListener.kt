package net.talriria.face.iad.capture.internal

import android.content.Context
import android.view.OrientationEventListener
import android.view.Surface

/**
 * A listener class for determining image orientation.
 *
 * This class extends OrientationEventListener and listens for changes in device orientation.
 * It maps the orientation angles to corresponding rotation states and sets the target rotation
 * of the provided ImageAnalyzer accordingly.
 *
 * @param context The Context used by the OrientationEventListener.
 * @param imageAnalyzer The ImageAnalysisHolder whose target rotation will be adjusted.
 */
class ImageOrientationListener(
    context: Context,
    val imageAnalyzer: ImageAnalysisHolder,
) : OrientationEventListener(context) {

    /**
     * Maps the orientation angle to a rotation value and applies it as the
     * target rotation of the image analysis.
     */
    override fun onOrientationChanged(orientation: Int) {
        // Angles are degrees from OrientationEventListener, and each band is centred on 90, 180 or
        // 270. Anything else falls to ROTATION_NONE: 315..359, 0..44, and ORIENTATION_UNKNOWN (-1)
        // when the device lies flat. For example, 100 maps to ROTATION_270.
        val rotation : Int = when (orientation) {
            in 45..134 -> Surface.ROTATION_270
            in 135..224 -> Surface.ROTATION_180
            in 225..314 -> Surface.ROTATION_90
            else -> ROTATION_NONE
        }
        imageAnalyzer.analysis.targetRotation = rotation
    }

    companion object {
        /**
         * Equal to Surface.ROTATION_0.
         */
        const val ROTATION_NONE = 0
    }
}
