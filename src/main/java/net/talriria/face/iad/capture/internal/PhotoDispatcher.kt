/*
 * Screens pairs of control and photo frames on a background executor. A pair is dropped at submit
 * time when dispatching is disabled, the dispatcher is closed, the executor reports an active
 * task, or no processor is set. Otherwise the queued task asks the processor to check the photo
 * and forwards only pairs rated CheckResult.Yes to the listener. Each path that drops a pair
 * closes both items, so the pair belongs to this class after submit and to the listener after
 * delivery.
 */
package net.talriria.face.iad.capture.internal

/**
 * Decouples core logic from [DetectionSession] by passing photos to it on a separate thread.
 *
 * All fields should be accessed under corresponding [synchronized] blocks.
 */
internal class PhotoDispatcher(processor: DetectionSession?) : AutoCloseable {

    private val executorLock = Object()

    /**
     * shouldSkip reads its activeCount, so pairs arriving while a check is running are dropped
     * rather than queued behind it.
     */
    private val executor = ExecutorFactory.create()

    private val closeLock = Object()
    private var closed = false

    private val enabledLock = Object()
    /**
     * Starts false, so nothing is dispatched until setEnabled(true) is called.
     */
    private var enabled = false

    private val processorLock = Object()
    /**
     * A null processor makes both shouldSkip and canProcess reject every pair.
     */
    private var processor: DetectionSession? = processor

    private val listenerLock = Object()
    private var listener: PhotoPairListener? = null

    fun submit(controlPhoto: TimestampedItem, photo: TimestampedItem) {
        if (shouldSkip()) {
            controlPhoto.close()
            photo.close()
            return
        }
        synchronized(executorLock) {
            // Checked under executorLock, which close also holds while shutting down, so execute
            // is never called on an executor already shut down.
            if (executor.isShutdown) {
                controlPhoto.close()
                photo.close()
                return
            }
            executor.execute {
                // Re-checked inside the task because shutdown still lets already queued tasks run;
                // a task queued before close drops its pair here.
                if (executor.isShutdown) {
                    controlPhoto.close()
                    photo.close()
                    return@execute
                }
                // The processor stays locked for the whole check, so setProcessor and setSettings
                // wait until it finishes; a processor removed before the task starts yields null
                // and the pair is closed.
                val result = synchronized(processorLock) {
                    processor?.checkImage(photo, photo.metadata) ?: run {
                        controlPhoto.close()
                        photo.close()
                        return@execute
                    }
                }
                // Only a Yes verdict is forwarded; any other CheckResult drops the pair.
                if (result != CheckResult.Yes) {
                    controlPhoto.close()
                    photo.close()
                    return@execute
                }
                // The enabled, closed and processor states may have changed while the check ran,
                // for example through setEnabled(false), so they are tested again before delivery.
                if (!canProcess()) {
                    controlPhoto.close()
                    photo.close()
                    return@execute
                }
                synchronized(listenerLock) {
                    val l = listener
                    // The listener is read and invoked under listenerLock, so setListener(null)
                    // from close waits for a delivery in progress.
                    if (l != null) {
                        l.submit(controlPhoto, photo)
                    } else {
                        controlPhoto.close()
                        photo.close()
                    }
                }
            }
        }
    }

    fun canProcess(): Boolean {
        synchronized(enabledLock) {
            if (!enabled) return false
        }
        synchronized(closeLock) {
            if (closed) return false
        }
        synchronized(processorLock) {
            if (processor == null) return false
        }
        return true
    }

    /**
     * Unlike canProcess, this also skips while the executor has an active task; it tests enabled,
     * closed, busy and processor in that order.
     */
    fun shouldSkip(): Boolean {
        synchronized(enabledLock) {
            if (!enabled) return true // dispatching is disabled
        }
        synchronized(closeLock) {
            if (closed) return true // object is closed
        }
        if (synchronized(executorLock) { executor.activeCount != 0 }) {
            // there is an immediately executing task
            return true
        }
        synchronized(processorLock) {
            if (processor == null) return true // all the photos in queue will be rejected after processing
        }
        return false
    }

    override fun close() {
        synchronized(closeLock) {
            // A second call returns here; closed is set only after the executor is shut down and
            // the listener and error callback are cleared.
            if (closed) return
            synchronized(executorLock) {
                executor.shutdown()
            }
            setListener(null)
            setSettings(null)
            closed = true
        }
    }

    internal fun getListener(): PhotoPairListener? = synchronized(listenerLock) {
        listener
    }

    internal fun setEnabled(enabled: Boolean) = synchronized(enabledLock) {
        this.enabled = enabled
    }

    /**
     * Writes the callback into the current processor only; with no processor it does nothing, and
     * setProcessor does not carry it over to a new one.
     */
    fun setSettings(callback: DetectionErrorCallback?) = synchronized(processorLock) {
        processor?.errorListener = callback
    }

    fun setListener(listener: PhotoPairListener?) = synchronized(listenerLock) {
        this.listener = listener
    }

    fun setProcessor(processor: DetectionSession?) = synchronized(processorLock) {
        this.processor = processor
    }
}
