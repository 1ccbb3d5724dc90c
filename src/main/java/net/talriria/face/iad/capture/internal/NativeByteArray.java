/*
 * Wraps a native memory block, named by pointer and size, and does all reading, copying and
 * freeing through NativeImageProcessor.INSTANCE. A private lock guards the closed flag, so copy,
 * toByteArray and close run one at a time.
 */
package net.talriria.face.iad.capture.internal;

import net.talriria.face.iad.capture.NativeImageProcessor;

/**
 * Holder of a native byte array. The native memory is released by {@link #close()};
 * the accessors return null afterwards.
 */
public final class NativeByteArray implements AutoCloseable {
    public boolean closed;
    public final long pointer;
    public final int size;
    public final Object lock;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NativeByteArray)) {
            return false;
        }
        // Equality uses only pointer and size and ignores closed, so a closed holder equals an
        // open one at the same address and size.
        NativeByteArray other = (NativeByteArray) o;
        if (this.pointer != other.pointer) {
            return false;
        }
        return size == other.size;
    }

    @Override
    public final int hashCode() {
        // For example, pointer 2 and size 3 give 2 * 31 + 3 = 65.
        int result = Long.hashCode(pointer) * 31;
        return Integer.hashCode(size) + result;
    }

    @Override
    public final String toString() {
        return "NativeByteArray(pointer=" + pointer + ", size=" + size + ")";
    }

    public NativeByteArray(long pointer, int size) {
        this.pointer = pointer;
        this.size = size;
        lock = new Object();
    }

    public final int getSize() {
        return size;
    }

    public final NativeByteArray copy() {
        synchronized (lock) {
            // The copy owns its own new native block of the same size and must be closed on its
            // own.
            if (!closed) {
                return new NativeByteArray(NativeImageProcessor.INSTANCE.copyNativeByteArray(pointer, size), size);
            }
        }
        return null;
    }

    public final byte[] toByteArray() {
        synchronized (lock) {
            if (!closed) {
                return NativeImageProcessor.INSTANCE.copyToJavaByteArray(pointer, size);
            }
        }
        return null;
    }

    @Override
    public final void close() {
        synchronized (lock) {
            // The flag makes repeat close calls do nothing, so the block is freed once.
            if (!closed) {
                NativeImageProcessor.INSTANCE.freeNativeByteArray(pointer);
                closed = true;
            }
        }
    }
}
