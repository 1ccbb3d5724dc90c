/*
 * A deprecated frame layout that fills itself from a layout resource and exposes that layout's
 * first child as the preview view. The annotation names CameraX's PreviewView as its replacement.
 */
package net.talriria.android.idlive.face.camera.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.camera.view.PreviewView
import net.talriria.android.idlive.face.iad.R

@Deprecated(
        "use PreviewView from CameraX instead.",
        ReplaceWith("androidx.camera.view.PreviewView", "androidx.camera.view.PreviewView")
)
class CameraPreviewContainer : FrameLayout {

    val previewView: View

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : super(context, attrs, defStyle)

    /**
     * This runs whichever constructor is used. The cast throws ClassCastException unless the
     * inflated layout's first child is a PreviewView.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.default_camera_view, this)
        previewView = getChildAt(0) as PreviewView
    }
}
