package net.talriria.face.iad.capture.internal

import android.content.Context
import android.os.SystemClock
import java.util.concurrent.Executors
import net.talriria.face.iad.capture.Image

/**
 * Processes in-camera capture: buffers incoming frames, builds the capture result
 * and provides it to the results listener.
 *
 * Automatic captures are performed by [PhotoDispatcher].
 *
 * @param context Android `Context`
 */
@Suppress("EXPERIMENTAL_API_USAGE")
internal class CaptureController(
    context: Context,
    options: IadOptions2,
    private val resultFactory: SensorHolder?,
    processor: DetectionSession?
) : AutoCloseable {

    private val stateLock = Object()
    private var closed = false

    /**
     * Created on first use through PhotoQueueFactory, so frames the queue reports are closed.
     */
    private val queue by lazy(PhotoQueueFactory)
    private val queueLock = Object()

    private val pipelineLock = Object()

    private val analyzeLock = Object()
    /**
     * A single thread keeps frames analyzed one at a time in arrival order.
     */
    private val analyzerExecutor = Executors.newSingleThreadExecutor()

    /**
     * Listens for the final result.
     */
    private var resultListener: ResultListener? = null

    /**
     * Listens for the [Image] generated during capture.
     */
    private var imageListener: ImageListener? = null

    /**
     * Timestamps of last capture of different user types.
     */
    private val timestamps = mutableMapOf(CaptureSource.User to -1L, CaptureSource.Autocapturer to -1L)

    // auto capture is enabled by default
    private val autoLock = Object()
    private var autoEnabled = true

    /**
     * Whether a user capture is delayed until enough frames are queued.
     */
    private var pending = false
    private val pendingLock = Object()

    private var options = options
    private val detector = IadPayloadBuilder(context)
    private val converter = ImageConverter()
    private val cropper = ImageCropper(converter)
    private val photoDispatcher = PhotoDispatcher(processor)

    private var settings: PhotoOverlay? = null

    init {
        @Suppress("NAME_SHADOWING")
        options.bindProcessor(processor)

        // The listener is registered here, but the dispatcher stays disabled until startDetection.
        init()
    }

    /**
     * Configures inner components.
     */
    private fun init() {
        // auto capture initialization
        photoDispatcher.setListener { controlPhoto, photo -> handleAutocapture(this, controlPhoto, photo) }
    }

    /**
     * Starts capture if it was delayed because of missing frames.
     */
    fun resumePending() = synchronized(pendingLock) {
        // Returns true only when a delayed capture was started; analyzeFrame then skips
        // autocapture for that frame.
        if (pending) {
            pending = false
            requestUserCapture()
            true
        } else {
            false
        }

    }

    /**
     * Submits [frame] together with the frame preceding it to [photoDispatcher].
     */
    fun processCapture(frame: TimestampedItem) {
        val control: TimestampedItem
        val photo: TimestampedItem
        synchronized(queueLock) {
            // Without an earlier buffered frame no pair can be formed and the frame is dropped.
            val controlTemp = queue.getFrameBefore(frame.timestamp) ?: return
            if (controlTemp.isClosed()) return
            if (frame.isClosed()) return
            // The dispatcher owns these copies; the originals stay in the queue.
            control = controlTemp.copy()!!
            photo = frame.copy()!!
        }
        photoDispatcher.submit(control, photo)
    }

    /**
     * Requests capture of the last frame.
     */
    fun requestUserCapture() {
        synchronized(stateLock) {
            if (closed) return
        }
        val source = CaptureSource.User
        // Recorded at request time even when capture is deferred, so the payload carries when the
        // user asked.
        timestamps[source] = System.currentTimeMillis()
        if (!hasEnoughPhotos()) {
            // if not enough photos yet delay capture until new frames appear
            synchronized(pendingLock) {
                pending = true
            }
            return
        }
        captureFromQueue()
    }

    private fun captureFromQueue() {
        val control: TimestampedItem
        val photo: TimestampedItem
        synchronized(queueLock) {
            // last() throws on an empty queue; callers reach this only after hasEnoughPhotos
            // returned true.
            val latest = queue.getFrames().last()
            val controlTemp = queue.getFrameBeforeLatest() ?: return
            photo = latest.copy()!!
            control = controlTemp.copy()!!
        }
        buildResult(CaptureSource.User, control, photo)
    }

    /**
     * Checks that the queue holds at least two frames and a frame before the latest one.
     */
    private fun hasEnoughPhotos(): Boolean {
        val count = synchronized(queueLock) { queue.getFrameCount() }
        if (count < 2) return false
        val control = synchronized(queueLock) { queue.getFrameBeforeLatest() }
        return control != null
    }

    /**
     * Activates face detection.
     */
    fun startDetection() {
        synchronized(stateLock) {
            if (closed) return
        }
        photoDispatcher.setEnabled(true)
    }

    /**
     * Deactivates face detection.
     */
    fun stopDetection() {
        synchronized(stateLock) {
            if (closed) return
        }
        photoDispatcher.setEnabled(false)
    }

    /**
     * Cleans up the state of a [CaptureController].
     */
    override fun close() = synchronized(stateLock) {
        // Analysis is stopped first so no new frames enter the queue, then listeners are cleared,
        // the dispatcher closed and the queue flushed.
        if (closed) return@synchronized
        synchronized(analyzeLock) {
            analyzerExecutor.shutdown()
        }
        resultListener = null
        imageListener = null
        photoDispatcher.close()
        synchronized(queueLock) {
            queue.flush()
        }
        closed = true
    }

    /**
     * Receives native frames that have to be analyzed.
     */
    fun onImage(imageProxy: ImageFrame) {
        synchronized(stateLock) {
            if (closed) return
        }
        // Conversion runs on the caller's thread because FrameAnalyzer closes the proxy as soon as
        // onImage returns.
        val nativeNv21Image = ImageConverter.toNv21(imageProxy)
        synchronized(analyzeLock) {
            // Checking shutdown under analyzeLock keeps close() from shutting the executor down
            // before execute.
            if (!analyzerExecutor.isShutdown) {
                analyzerExecutor.execute {
                    analyzeFrame(this, nativeNv21Image)
                }
            } else {
                nativeNv21Image.close()
            }
        }

    }

    /**
     * Sets the error callback of the detection processor.
     */
    fun setDetectionSettings(callback: DetectionErrorCallback?) = synchronized(stateLock) {
        if (closed) return@synchronized
        photoDispatcher.setSettings(callback)
    }

    /**
     * Sets [imageListener] to receive the captured image.
     */
    fun setImageListener(imageListener: ImageListener?) = synchronized(stateLock) {
        if (closed) return@synchronized
        this.imageListener = imageListener
    }

    /**
     * Sets result handler to handle [PhotoContent].
     */
    fun setResultListener(resultListener: ResultListener?) = synchronized(stateLock) {
        if (closed) return@synchronized
        this.resultListener = resultListener
    }

    fun setProcessor(processor: DetectionSession?) {
        synchronized(pipelineLock) {
            // Bound under pipelineLock so options do not change while buildResult is building a
            // payload.
            options.bindProcessor(processor)
        }
        photoDispatcher.setProcessor(processor)
    }

    private fun buildResult(source: CaptureSource, control: TimestampedItem, frame: TimestampedItem) {
        // Detection stays off after a capture, so the dispatcher drops pairs until startDetection
        // is called again.
        stopDetection()

        // [control] and [frame] are closed here after conversion
        val payload = synchronized(pipelineLock) {
            val parameters = this@CaptureController.options
                .payloadParameters
            val photoParameters = parameters.photoParameters
            val controlIndex = parameters.indexOfControlPhoto()
            val params = photoParameters[controlIndex]
            val photo = when (params.sourceType) {
                SourceType.Photo -> converter.convert(frame, frame.metadata, params.rotation!!)
                SourceType.Preview -> converter.convert(frame)
            }
            // notify with image
            val image = photo.toImage()
            imageListener?.onImage(image)

            // The control entry is excluded; each remaining entry yields one regular photo.
            val regularFrames = photoParameters.filterIndexed { index, _ -> index != controlIndex }

            val regPhotos = regularFrames.map { params ->
                when(params.sourceType) {
                    SourceType.Photo -> converter.convert(frame, frame.metadata, params.rotation!!)
                    SourceType.Preview -> converter.convert(frame)
                }
            }
            val cropsParams2 = this@CaptureController.options
                .payloadParameters
                .cropsParameters
            val cropsBytes = cropsParams2?.let {
                cropper.crop(frame, it.width, it.jpegQuality)
            }
            // Closed only after every conversion and the crop that read it.
            frame.close()

            val controlParams = this@CaptureController.options
                .payloadParameters
                .controlPhotoParameters
            val controlPhoto = when (controlParams.sourceType) {
                SourceType.Photo -> converter.convert(control, control.metadata, controlParams.rotation!!)
                SourceType.Preview -> converter.convert(control)
            }
            control.close()

            // The difference is the wall-clock time of boot: e.g. 1,700,000 ms now minus 500,000
            // ms since boot gives 1,200,000.
            val result = resultFactory?.adjust(photo.withLatency(System.currentTimeMillis() - SystemClock.elapsedRealtime()))

            detector.buildPayload(
                controlPhoto,
                photo,
                cropsBytes,
                regPhotos,
                options,
                timestamps.getValue(source),
                result,
                settings
            )
        }
        val content = PhotoContent(payload)
        // The result listener is called outside pipelineLock.
        resultListener?.onResult(content)
    }

    companion object {

        /**
         * Reacts to the [controlPhoto] and [photo] frames that were successfully processed by [photoDispatcher].
         */
        private fun handleAutocapture(controller: CaptureController, controlPhoto: TimestampedItem, photo: TimestampedItem) {
            // The dispatcher has already handed over ownership, so the pair must be closed here
            // when autocapture is off.
            synchronized(controller.autoLock) {
                if (!controller.autoEnabled) {
                    controlPhoto.close()
                    photo.close()
                    return
                }
            }
            controller.timestamps[CaptureSource.Autocapturer] = System.currentTimeMillis()
            controller.buildResult(CaptureSource.Autocapturer, controlPhoto, photo)
        }

        private fun analyzeFrame(controller: CaptureController, nativeNv21Image: TimestampedItem) {
            // A task queued before close() can still run; this keeps it from adding to the flushed
            // queue.
            synchronized(controller.queueLock) {
                if (controller.analyzerExecutor.isShutdown) {
                    nativeNv21Image.close()
                    return
                }
                controller.queue.addFrame(nativeNv21Image)
            }
            // if a delayed capture was started then skip [nativeNv21Image] processing
            if (controller.hasEnoughPhotos() && !controller.resumePending()) {
                controller.processCapture(nativeNv21Image)
            }
        }
    }
}
