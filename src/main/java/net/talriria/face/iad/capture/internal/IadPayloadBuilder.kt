/*
 * Assembles one capture submission as a PayloadMessage protobuf and passes its bytes through
 * PayloadEncryptor. Construction gathers device inputs once: the front camera's YUV output sizes
 * (empty on any failure), the app version name, and the environment probe, whose failure makes the
 * constructor throw PayloadException. buildPayload then combines the photos with image-format
 * settings, environment check results and a summary of device, timing and processing settings.
 * Each call starts a fresh builder and reads the clock again.
 */
package net.talriria.face.iad.capture.internal

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import com.google.protobuf.kotlin.toByteString

internal class IadPayloadBuilder(
    context: Context
) {

    private val encryptor = PayloadEncryptor(context)
    /**
     * Any failure listing sizes, including the two exceptions declared below, yields an empty list
     * instead of failing construction.
     */
    private val frontCameraSizes: List<ImageSize> = try {
        listFrontCameraSizes(context)
    } catch (throwable: Throwable) {
        emptyList()
    }
    private val appVersion: String? = getAppVersionName(context)
    /**
     * Unlike the camera sizes, a failing RootDetector aborts construction, so no builder exists
     * without a probe.
     */
    private val environmentProbe: RootDetector = try {
        RootDetector(context)
    } catch (throwable: Throwable) {
        throw PayloadException()
    }

    fun buildPayload(
        controlPhoto: Photo,
        photo: Photo,
        options: ArrayList<String>?,
        extraPhotos: ArrayList<Photo>,
        iadOptions: IadOptions,
        captureDuration: Long,
        quality: Int?,
        payload: PayloadHolder?
    ): ByteArray {
        val payloadBuilder = PayloadMessage.newBuilder().apply {
            if (options != null) {
                addAllOptions(options)
            }
        }
        // Format settings come from the photoParameters entry with the highest JPEG quality, as
        // picked by indexOfControlPhoto.
        val controlPhotoParameters = iadOptions.payloadParameters.run {
            photoParameters[indexOfControlPhoto()]
        }
        val imageFormatBuilder = ImageFormat2.newBuilder().apply {
            val formatType = when (controlPhotoParameters.type) {
                PhotoType.JPEG -> ImageFormatType.JPEG
                PhotoType.PNG -> ImageFormatType.PNG
            }
            setFormatType(formatType)
            if (controlPhotoParameters.type == PhotoType.JPEG) {
                // A JPEG entry must carry a quality; a null one throws NullPointerException here.
                setJpegQuality(controlPhotoParameters.jpegQuality!!)
            }
        }
        // Checked outside the try below, so an exception here propagates out of buildPayload
        // instead of marking the request suspicious.
        val sandboxed = CameraCapabilities.isSandboxed()
        val exceptions = mutableSetOf<RootCheckResult>()
        val features = CameraCapabilities.captureFeatures().toMutableSet()
        val results = mutableSetOf<ClassifierResult>()

        // Any failure in the probes counts as suspicious; sets already filled before the failure
        // keep their entries and are still sent.
        val suspicious = try {
            val isRooted = environmentProbe.isRooted()
            features += environmentProbe.sandboxSigns
            exceptions += environmentProbe.detectionReasons
            val isEmulated = DeviceCapabilities.isEmulated()
            results += DeviceCapabilities.classifierResults()
            isRooted || isEmulated || sandboxed
        } catch (throwable: Throwable) {
            true
        }

        val classificationResult = ClassificationResult.newBuilder()
            .addAllRootChecks(exceptions.map(RootCheckMapper::mapSignToResult))
            .addAllCaptureFeatures(features.map(CaptureFeatureBuilder::fromFeature))
            .addAllClassifiers(results.map(EmulatorSignMapper::mapSign))
            .build()

        payloadBuilder.apply {
            setImageFormat(imageFormatBuilder.build())
            // Whole seconds since the epoch, truncated: 12,345 ms becomes 12.
            setTimestamp(System.currentTimeMillis() / 1000)
            setControlPhoto(controlPhoto.data.toByteString())
            setPhoto(photo.data.toByteString())
            setRequestInfo(
                RequestInfo.newBuilder()
                    .setSuspicious(suspicious)
                    .setClassification(classificationResult)
                    .build()
            )
            finishRequest()

            if (extraPhotos.isNotEmpty()) {
                addAllExtraPhotos(extraPhotos.map { it.data.toByteString() })
            }
        }

        // Read once so both photo timings are measured against the same instant.
        val now = TimeProvider.now()

        // Enum is mapped by its position: the first constant is a face capture, the second a document capture
        val subjectKind = when (iadOptions.captureKind.ordinal) {
            // An ordinal of 2 or more reaches the else branch and throws
            // NoWhenBranchMatchedException, failing the whole build.
            0 -> SubjectKind.FACE
            1 -> SubjectKind.DOCUMENT
            else -> throw NoWhenBranchMatchedException()
        }

        // The summary combines the control photo's dimensions, OS and device model, capture
        // timings, front camera sizes and subject kind; setStart in it takes raw milliseconds,
        // unlike the seconds timestamp set earlier.
        val imageSummaryBuilder = ImageSummary.newBuilder()
            .setHeight(controlPhoto.imageInfo.height)
            .setWidth(controlPhoto.imageInfo.width)
            .setOsInfo(
                OsInfo.newBuilder()
                    .setDefaultOs()
                    .setVersion("API ${Build.VERSION.SDK_INT}")
                    .build()
            )
            .setDeviceModel(
                DeviceModelInfo.newBuilder()
                    .setBrand(Build.MANUFACTURER)
                    .setDefaultDevice()
                    .setModel(Build.MODEL)
                    .build()
            )
            .setCropParameters(
                CaptureTiming.newBuilder()
                    .setControlPhotoTiming(controlPhoto.timingAt(now))
                    .setPhotoTiming(photo.timingAt(now))
                    .setDuration(captureDuration)
                    .setStart(System.currentTimeMillis())
                    .build()
            )
            .setActivityInfo(
                ActivityInfo.newBuilder()
                    .addAllCameraSizes(frontCameraSizes)
                    .build()
            )
            .setKind(
                subjectKind
            )

        // Quality is applied only when given; null keeps whatever setDefaults produced.
        val options = ProcessingOptionsBuilder
            .newBuilder()
            .setDefaults()
            .setDefaultMode()
            .apply { quality?.let { setQuality(it) } }
        imageSummaryBuilder.setProcessingOptions(
            options
        )
        // Nothing is set unless both the holder and its value are non-null.
        payload?.value?.let { imageSummaryBuilder.setPayload(it) }
        imageSummaryBuilder.setDeviceInfo(DeviceInfoHolder.buildDeviceInfo())

        payloadBuilder.setSummary(imageSummaryBuilder.build())
        payloadBuilder.finishSummary()

        // The version is omitted, not set empty, when the lookup gave null.
        appVersion?.let(payloadBuilder::setAppVersion)

        val payloadMessageLite = payloadBuilder.build()

        // Only the encryptor's output leaves this method; the plain serialized message is not
        // returned.
        return encryptor.encrypt(payloadMessageLite.toByteArray())
    }

    companion object {

        /*
         * Lists YUV_420_888 output sizes of camera "1" when that camera faces front.
         */
        @Throws(CameraSizeException::class, CameraAccessException2::class)
        fun listFrontCameraSizes(context: Context): ArrayList<ImageSize> {
            val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val cameraSizes = ArrayList<ImageSize>()
            // Failure to read camera "1" characteristics becomes CameraAccessException2 and any
            // later failure CameraSizeException; a camera not facing front, or with no
            // configuration map or YUV sizes, yields an empty list without error.
            val cameraInfo = try {
                cameraManager.getCameraCharacteristics("1")
            } catch (throwable: Throwable) {
                throw CameraAccessException2()
            }
            try {
                val facing = cameraInfo.get(CameraCharacteristics.LENS_FACING)
                if (facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    cameraInfo.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                        ?.run {
                            getOutputSizes(ImageFormat.YUV_420_888)
                                ?.map { ImageSize.newBuilder().setWidth(it.width).setHeight(it.height).build() }
                                ?.also { cameraSizes.addAll(it) }
                        }
                }
            } catch (throwable: Throwable) {
                throw CameraSizeException()
            }

            return cameraSizes
        }

        /**
         * @return versionName from package info or null
         */
        fun getAppVersionName(context: Context): String? {
            // Flags 0 requests only base package info; NameNotFoundException gives null, and a
            // package without a versionName also returns null.
            val packageName = context.packageName
            try {
                @Suppress("DEPRECATION")
                val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
                return packageInfo.versionName
            } catch (exception: PackageManager.NameNotFoundException) {
                // no version name available
            }

            return null
        }
    }
}
