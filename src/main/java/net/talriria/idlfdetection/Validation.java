package net.talriria.idlfdetection;

/**
 * A check of a detected face. The native library reports failed checks by their position here.
 */
public enum Validation
{
	FACE_CROPPED,
	FACE_NOT_FOUND,
	TOO_MANY_FACES,
	SMALL_FACE_SIZE,
	SMALL_RELATIVE_FACE_SIZE,
	SMALL_PUPILLARY_DISTANCE,
	LARGE_FACE_ROTATION_ANGLE,
	FACE_TOO_CLOSE,
	FACE_CLOSE_TO_BORDER,
	FACE_OCCLUDED,
	EYES_CLOSED,
	DARK_IMAGE,
	FACE_BLURRY,
	MOUTH_OPEN,
	SUNGLASSES_DETECTED,
}
