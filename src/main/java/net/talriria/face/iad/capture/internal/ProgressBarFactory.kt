/*
 * Creates, on each call, a new ProgressBar centred in a RelativeLayout parent and sized to its
 * content.
 */
package net.talriria.face.iad.capture.internal

import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import net.talriria.face.iad.capture.activity.FaceIadActivity

internal class ProgressBarFactory(
    private val activity: FaceIadActivity
) : Function0<ProgressBar> {

    override fun invoke(): ProgressBar {
        return ProgressBar(activity).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            // Starts gone, taking no layout space, until something sets it visible.
            visibility = View.GONE
        }
    }
}
