package net.talriria.idlfdetection;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * The faces found on an image and the validations the image failed. Made by the native library.
 */
class FaceDetectionResult
{
	public FaceDetectionResult(DetectedFace[] faces, int[] failedValidations)
	{
		this.faces = Arrays.asList(faces);
		this.failedValidations = Helper.createValidationSet(failedValidations);
	}

	public List<DetectedFace> getFaces()
	{
		return faces;
	}

	public Set<Validation> getFailedValidations()
	{
		return failedValidations;
	}

	@Override
	public String toString()
	{
		return Helper.toStringGenerator(this)
			.field("faces", faces)
			.field("failedValidations", failedValidations)
			.generate();
	}

	private final List<DetectedFace> faces;
	private final Set<Validation> failedValidations;
}
