/*
 * Holds an immutable face box, a corner given by x and y plus a width and a height. All four are
 * set once in the constructor and read through getters.
 */
package net.talriria.facesdk;

/**
 * The box around a face: its top-left corner and size in pixels.
 */
@Deprecated
public class BoundingBox {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public BoundingBox(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        // Prints, for example, BoundingBox{x=10, y=20, width=100, height=120}.
        return "BoundingBox{x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + '}';
    }
}
