package net.talriria.idlfdetection;

/**
 * The box around a detected face: top-left corner and size in pixels. Made by the native library.
 */
class BoundingBox
{
	public BoundingBox(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	@Override
	public String toString()
	{
		return Helper.toStringGenerator(this)
			.field("x", x)
			.field("y", y)
			.field("width", width)
			.field("height", height)
			.generate();
	}

	private final int x;
	private final int y;
	private final int width;
	private final int height;
}
