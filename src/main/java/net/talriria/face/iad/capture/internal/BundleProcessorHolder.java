/*
 * Holds one BundleProcessor in a final field set once by the constructor.
 */
package net.talriria.face.iad.capture.internal;

import net.talriria.android.idlive.face.iad.camera.process.BundleProcessor;

public final class BundleProcessorHolder {
    public final BundleProcessor processor;

    public BundleProcessorHolder(BundleProcessor processor) {
        this.processor = processor;
    }
}
