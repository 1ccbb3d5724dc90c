/*
 * Immutable record of one detected face: its box and head pose, orientation, pupillary distance,
 * five float scores, and the set of validations it failed. Only box and headPose are null-checked;
 * the int codes of failed validations become a Set<Validation> once, at construction, and that set
 * is what getFailedValidations returns.
 */
package net.talriria.idlfdetection;

import java.util.Objects;
import java.util.Set;

class DetectedFace
{
	public DetectedFace(
		BoundingBox box,
		HeadPose headPose,
		int orientation,
		int pupillaryDistance,
		float occlusion,
		float eyesClosed,
		float blurriness,
		float mouthOpen,
		float sunglasses,
		int[] failedValidations
	) {
		// A null box or head pose throws NullPointerException here, before any other field is set,
		// so no instance exists without both.
		this.box = Objects.requireNonNull(box);
		this.headPose = Objects.requireNonNull(headPose);
		this.orientation = orientation;
		this.pupillaryDistance = pupillaryDistance;
		this.occlusion = occlusion;
		this.eyesClosed = eyesClosed;
		this.blurriness = blurriness;
		this.mouthOpen = mouthOpen;
		this.sunglasses = sunglasses;
		// Turning the raw codes into Validation values is left to Helper.createValidationSet; the
		// int array itself is not kept.
		this.failedValidations = Helper.createValidationSet(failedValidations);
	}

	public float getBlurriness()
	{
		return blurriness;
	}

	public BoundingBox getBox()
	{
		return box;
	}

	public float getEyesClosed()
	{
		return eyesClosed;
	}

	public Set<Validation> getFailedValidations()
	{
		return failedValidations;
	}

	public HeadPose getHeadPose()
	{
		return headPose;
	}

	public float getMouthOpen()
	{
		return mouthOpen;
	}

	public float getOcclusion()
	{
		return occlusion;
	}

	public int getOrientation()
	{
		return orientation;
	}

	public int getPupillaryDistance()
	{
		return pupillaryDistance;
	}

	public float getSunglasses()
	{
		return sunglasses;
	}

	@Override
	public String toString()
	{
		// Lists the fields in constructor order through Helper's builder.
		return Helper.toStringGenerator(this)
			.field("box", box)
			.field("headPose", headPose)
			.field("orientation", orientation)
			.field("pupillaryDistance", pupillaryDistance)
			.field("occlusion", occlusion)
			.field("eyesClosed", eyesClosed)
			.field("blurriness", blurriness)
			.field("mouthOpen", mouthOpen)
			.field("sunglasses", sunglasses)
			.field("failedValidations", failedValidations)
			.generate();
	}

	private final BoundingBox box;
	private final HeadPose headPose;
	private final int orientation;
	private final int pupillaryDistance;
	private final float occlusion;
	private final float eyesClosed;
	private final float blurriness;
	private final float mouthOpen;
	private final float sunglasses;
	private final Set<Validation> failedValidations;
}
