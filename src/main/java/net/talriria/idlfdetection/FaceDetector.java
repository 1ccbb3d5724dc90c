/*
 * Native-backed detector: the handle from init goes to NativeObject, and detectFaces checks its
 * Image argument before passing it to native code.
 */
package net.talriria.idlfdetection;

import java.util.Objects;

class FaceDetector extends NativeObject
{
	public FaceDetector() {
		super(init());
	}

	@Override
	public native void release();

	public FaceDetectionResult detectFaces(Image image) {
		Objects.requireNonNull(image);
		// A closed image is rejected here with IllegalArgumentException instead of reaching the
		// native call.
		if (image.isClosed()) {
			throw new IllegalArgumentException("Image was already closed");
		}
		return detectFacesInternal(image);
	}

	public void setDomain(Domain domain)
	{
		setDomainInternal(Objects.requireNonNull(domain));
	}

	private static native long init();

	private native FaceDetectionResult detectFacesInternal(Image image);
	private native void setDomainInternal(Domain domain);
}
