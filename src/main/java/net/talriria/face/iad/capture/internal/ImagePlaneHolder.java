/*
 * Holds one CameraX ImageProxy.PlaneProxy in a final field set by the constructor.
 */
package net.talriria.face.iad.capture.internal;

import androidx.camera.core.ImageProxy;

public final class ImagePlaneHolder {
    public final ImageProxy.PlaneProxy plane;

    public ImagePlaneHolder(ImageProxy.PlaneProxy plane) {
        this.plane = plane;
    }
}
