/*
 * Builds, on each call, a new disabled RingView sized and placed as a round capture button centred
 * at the bottom of a RelativeLayout parent.
 */
package net.talriria.face.iad.capture.internal

import android.content.res.Resources
import android.widget.RelativeLayout
import net.talriria.face.iad.capture.activity.FaceIadActivity
import kotlin.math.roundToInt

internal class CaptureButtonFactory(
    private val activity: FaceIadActivity
) : Function0<RingView> {

    override fun invoke(): RingView {
        return RingView(activity, null).apply {
            // 75 dp in pixels by the system display density: density 2.0 gives 150 px, used for
            // both sides.
            val buttonSize = (75.0 * Resources.getSystem().displayMetrics.density).roundToInt()
            layoutParams = RelativeLayout.LayoutParams(buttonSize, buttonSize).apply {
                bottomMargin = (25.0 * Resources.getSystem().displayMetrics.density).roundToInt()
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
            isEnabled = false

        }
    }

}
