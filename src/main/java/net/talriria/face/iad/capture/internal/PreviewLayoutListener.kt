/*
 * Waits for the preview's first layout with nonzero width and height. It then binds the camera
 * once and releases a latch so a waiting thread can go on.
 */
package net.talriria.face.iad.capture.internal

import android.view.View
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import java.util.concurrent.CountDownLatch

/**
 * Binds the camera once the preview view has a non-empty layout,
 * then releases the layout latch.
 */
internal class PreviewLayoutListener(
    private val previewView: PreviewView,
    private val cameraBinder: CameraBinder,
    private val cameraProvider: ProcessCameraProvider,
    private val layoutLatch: CountDownLatch
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        if (right - left != 0 && bottom - top != 0) {
            onLayoutReady(this)
        }
    }

    fun onLayoutReady(listener: PreviewLayoutListener) {
        // Removing the listener first keeps later layout passes from binding the camera again. The
        // latch is counted down only after bindCamera returns.
        previewView.removeOnLayoutChangeListener(listener)
        cameraBinder.bindCamera(cameraProvider, previewView)
        layoutLatch.countDown()
    }
}
