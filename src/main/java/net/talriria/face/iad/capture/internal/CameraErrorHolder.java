/*
 * Holds one OnCameraErrorListener in a final field set once by the constructor and never replaced.
 */
package net.talriria.face.iad.capture.internal;

import net.talriria.android.idlive.face.camera.controller.OnCameraErrorListener;

public final class CameraErrorHolder {
    public final OnCameraErrorListener listener;

    public CameraErrorHolder(OnCameraErrorListener listener) {
        this.listener = listener;
    }
}
