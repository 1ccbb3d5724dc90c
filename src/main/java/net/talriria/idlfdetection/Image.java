/*
 * Wraps pixel data in a native image, either as packed RGB888 bytes or as separate Y, U and V
 * planes. Each constructor validates sizes in a static helper called inside the super() argument,
 * since Java requires super() to come first, and only after the checks pass does native init
 * produce the handle.
 */
package net.talriria.idlfdetection;

import java.util.Objects;

class Image extends NativeObject
{
	public  Image(byte[] array, int width, int height) {
		super(validateAndInitRGB888(array, width, height));
	}

	public Image(
		byte[] arrayY,
		byte[] arrayU,
		byte[] arrayV,
		int width,
		int height
	) {
		super(validateAndInitYUV420888(arrayY, arrayU, arrayV, width, height));
	}

	@Override
	public native void release();

	private static long validateAndInitRGB888(byte[] array, int width, int height) {
		Objects.requireNonNull(array);

		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException("Width and height must be a positive number");
		}

		// Three bytes per pixel, so a 4x2 image needs exactly 24 bytes; any other length is
		// rejected.
		int imageDataLength = width * height * 3; // 3 bytes per pixel
		if (array.length != imageDataLength) {
			throw new IllegalArgumentException("Data size does not match width and height");
		}

		return initRGB888(array, width, height);
	}

	private static native long initRGB888(byte[] array, int width, int height);

	private static long validateAndInitYUV420888(
		byte[] arrayY,
		byte[] arrayU,
		byte[] arrayV,
		int width,
		int height
	) {
		Objects.requireNonNull(arrayY);
		Objects.requireNonNull(arrayU);
		Objects.requireNonNull(arrayV);

		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException("Width and height must be a positive number");
		}

		int arrayYLength = arrayY.length;
		// Y is full resolution, one byte per pixel.
		if (arrayYLength != width * height) {
			throw new IllegalArgumentException("Y component data size does not match width and height");
		}

		int arrayULength = arrayU.length;
		// Each chroma plane is halved in both directions, rounding up: a 5x3 image needs 15 Y
		// bytes and 3*2=6 bytes each for U and V.
		int uvSize = ((width + 1) / 2) * ((height + 1) / 2);
		if (arrayULength != uvSize) {
			throw new IllegalArgumentException("U component data size does not match width and height");
		}

		int arrayVLength = arrayV.length;
		if (arrayVLength != uvSize) {
			throw new IllegalArgumentException("V component data size does not match width and height");
		}

		return initYUV420888(arrayY, arrayU, arrayV, width, height);
	}

	private static native long initYUV420888(
		byte[] arrayY,
		byte[] arrayU,
		byte[] arrayV,
		int width,
		int height
	);
}
