/*
 * Checked exception that carries only a message string.
 */
package net.talriria.face.iad.capture.internal;

public final class CaptureException extends Exception {
    public CaptureException(String message) {
        super(message);
    }
}
