package net.talriria.idlfdetection;

/**
 * Rotation of a detected head in degrees. Made by the native library.
 */
class HeadPose
{
	public HeadPose(float pitch, float yaw, float roll)
	{
		this.pitch = pitch;
		this.yaw = yaw;
		this.roll = roll;
	}

	public float getPitch()
	{
		return pitch;
	}

	public float getYaw()
	{
		return yaw;
	}

	public float getRoll()
	{
		return roll;
	}

	@Override
	public String toString()
	{
		return Helper.toStringGenerator(this)
			.field("pitch", pitch)
			.field("yaw", yaw)
			.field("roll", roll)
			.generate();
	}

	private final float pitch;
	private final float yaw;
	private final float roll;
}
