/*
 * Creates, on each call, a new PreviewView for the activity whose layout params make it fill its
 * RelativeLayout parent in both directions.
 */
package net.talriria.face.iad.capture.internal

import android.widget.RelativeLayout
import androidx.camera.view.PreviewView
import net.talriria.face.iad.capture.activity.FaceIadActivity

internal class PreviewViewFactory(
    private val activity: FaceIadActivity
) : Function0<PreviewView> {

    override fun invoke(): PreviewView {
        return PreviewView(activity).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT,
            )
        }
    }
}
