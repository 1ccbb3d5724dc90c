/*
 * Checked exception with no message and no extra state.
 */
package net.talriria.face.iad.capture.internal;

public final class ProcessingException extends Exception {}
