package com.solteria.okaycam.utils

/**
 * Told by CameraOverlay once the frame bounds (bLeft, bTop, bRight, bBottom) are laid out.
 */
interface DrawingListener {
    fun onDrawingComplete()
}
