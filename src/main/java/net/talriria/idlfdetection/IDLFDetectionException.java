/*
 * Unchecked exception for this package, with message-only and message-plus-cause constructors.
 */
package net.talriria.idlfdetection;

class IDLFDetectionException extends RuntimeException
{
	public IDLFDetectionException(String message) {
		super(message);
	}

	public IDLFDetectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
