/*
 * Releases the owner's close latch once the camera reports CLOSED, and returns true while the
 * owner's executor is not shut down.
 */
package net.talriria.face.iad.capture.internal

import androidx.camera.core.CameraState

internal class CameraClosedCheck(private val owner: CameraBinder) : () -> Boolean {
    override fun invoke(): Boolean {
        val state = owner.camera?.cameraInfo?.cameraState?.value
        if (state?.type == CameraState.Type.CLOSED) {
            owner.closeWaiter.latch.countDown()
        }
        return !owner.executor.isShutdown
    }
}
