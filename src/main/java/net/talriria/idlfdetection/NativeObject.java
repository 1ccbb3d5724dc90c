package net.talriria.idlfdetection;

/**
 * An object that lives in the native library, known here by its handle; {@link #close()} frees it
 * once.
 */
abstract class NativeObject implements AutoCloseable
{
	protected NativeObject(long handle) {
		this.handle = handle;
	}

	/** Frees the native object. */
	public abstract void release();

	public boolean isClosed() {
		return closed;
	}

	@Override
	public void close() {
		if (!closed) {
			closed = true;
			release();
		}
	}

	protected final long handle;
	private boolean closed;

	// Referencing the native library ensures it is loaded before native calls
	private static final Object lib = Helper.NATIVE_LIBRARY;
}
