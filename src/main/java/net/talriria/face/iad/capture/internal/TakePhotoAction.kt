/*
 * Click handler that refreshes the activity's UI state and then asks its camera controller, when
 * present, to take a photo.
 */
package net.talriria.face.iad.capture.internal

import android.view.View
import net.talriria.face.iad.capture.activity.FaceIadActivity

internal class TakePhotoAction(private val activity: FaceIadActivity): (View)->Unit{
    override fun invoke(view: View) {
        activity.updateUiState()

        activity.cameraController?.takePhoto()
    }
}
