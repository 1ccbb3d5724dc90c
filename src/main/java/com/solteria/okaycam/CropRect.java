package com.solteria.okaycam;

/**
 * Class representing a rectangle with coordinates and dimensions.
 */
public final class CropRect {
    public final int height;
    public final int width;
    public final int x;
    public final int y;

    /**
     * Initializes a CropRect with the given coordinates and dimensions.
     *
     * @param x The x-coordinate of the top-left corner.
     * @param y The y-coordinate of the top-left corner.
     * @param width The width of the rectangle.
     * @param height The height of the rectangle.
     */
    public CropRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     *
     * @param o The reference object with which to compare.
     * @return `true` if this object is the same as the `o` argument; `false` otherwise.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CropRect)) return false;

        CropRect cropRect = (CropRect) o;

        if (x != cropRect.x) return false;
        if (y != cropRect.y) return false;
        if (width != cropRect.width) return false;
        if (height != cropRect.height) return false;

        return true;
    }

    /**
     * Returns a hash code value for the object. This method is
     * supported for the benefit of hash tables such as those provided by
     * {@link java.util.HashMap}. It calculates the hash code based on the
     * rectangle's coordinates and dimensions.
     *
     * @return A hash code value for this object.
     */
    @Override
    public final int hashCode() {
        int result = Integer.hashCode(x);
        result = 31 * result + Integer.hashCode(y);
        result = 31 * result + Integer.hashCode(width);
        result = 31 * result + Integer.hashCode(height);
        return result;
    }

    /**
     * Returns a string representation of the object. This is typically used for debugging.
     *
     * @return A string representation of this object.
     */
    @Override
    public final String toString() {
        return "CroppedBox(x=" + x +
                ", y=" + y +
                ", width=" + width +
                ", height=" + height +
                ")";
    }
}
