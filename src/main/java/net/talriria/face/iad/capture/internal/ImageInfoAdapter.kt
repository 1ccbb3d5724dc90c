package net.talriria.face.iad.capture.internal

import android.annotation.SuppressLint
import androidx.camera.core.ImageInfo
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData

/*
 * Provide implementation of [ImageInfo]
 *
 * Used to pass info about image such as its rotation to the face detector
 */
internal class ImageInfoAdapter(
    val imageInfo: ImageInfoWrapper
) : ImageInfo {
    /**
     * No tags and no EXIF are supplied; only the timestamp and rotation reach the detector.
     */
    override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()

    @SuppressLint("UnsafeOptInUsageError")
    override fun populateExifData(builder: ExifData.Builder) {}

    override fun getTimestamp(): Long = imageInfo.timestamp

    override fun getRotationDegrees(): Int = imageInfo.info.rotationDegrees
}
