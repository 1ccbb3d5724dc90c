package net.talriria.idlfdetection;

/**
 * Thrown by the native library when its licence is missing, refused or expired.
 */
class LicenseException extends IDLFDetectionException
{
	public LicenseException(String message) {
		super(message);
	}
}
