/*
 * Saves byte arrays and ByteBuffers to files in a private folder under the app's files directory,
 * and reads files back. Writing needs contextRef to hold a live Context, because createCacheFile
 * resolves the folder from it. Most failures come back as null or false rather than as exceptions.
 */
package net.talriria.face.iad.capture.internal

import android.annotation.SuppressLint
import android.content.Context
import java.io.File
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.util.UUID

/**
 * @exclude
 */
internal object CaptureFileCache {
    private val directoryName = "capture-library"
    /**
     * This tag is generated once, when the object initializes. Every cache file name starts with
     * it, so createCacheFile can tell this run's files from leftovers.
     */
    private val sessionTag = UUID.randomUUID().toString()

    @SuppressLint("StaticFieldLeak") var contextRef: WeakReference<Context>? = null

    fun readFileBytes(file: File): ByteArray? {
        if (!canReadFile(file)) return null
        return file.readBytes()
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    fun readFileToBuffer(file: File): ByteBuffer? {
        if (!canReadFile(file)) return null
        return file.inputStream().use { stream ->
            stream.channel.use { channel ->
                val size = channel.size()
                // An empty file yields null. The return@use leaves both use blocks, so the whole
                // method returns null.
                if (size == 0L) return@use null

                ByteBuffer.allocate(size.toInt()).apply {
                    // Reads until end of stream or until the position reaches the file size. The
                    // flip then limits the buffer to the bytes read, starting at zero.
                    while (channel.read(this) != -1 && channel.position() != size) Unit
                    flip()
                }
            }
        }
    }

    fun canReadFile(file: File): Boolean {
        return runCatching { file.canRead() }.getOrDefault(false)
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    fun writeBytesToCacheFile(byteArray: ByteArray): File? {
        val file = createCacheFile() ?: return null
        file.outputStream().use { stream ->
            stream.write(byteArray)
        }
        return file
    }

    fun writeBufferToCacheFile(byteBuffer: ByteBuffer): File? {
        val file = createCacheFile() ?: return null
        file.outputStream().use { stream ->
            stream.channel.use { channel ->
                channel.write(byteBuffer)
            }
        }
        // Writing advanced the buffer's position. The rewind sets it back to zero so the caller
        // can read the buffer again.
        byteBuffer.rewind()
        return file
    }

    fun createCacheFile(): File? {
        val context = contextRef?.get() ?: return null

        val directory = File(context.filesDir, directoryName)
        val directoryExists = runCatching { directory.exists() }.getOrElse { return null }

        if (!directoryExists) {
            val didCreate = runCatching { directory.mkdir() }.getOrElse { return null }
            if (!didCreate) return null
        }

        // Deletes every file whose name lacks sessionTag, which clears files from earlier runs.
        // Failures to delete are ignored.
        directory.listFiles()?.filter { !it.name.contains(sessionTag) }?.forEach { f ->
            runCatching { f.delete() }
        }

        val newFile = File(directory, "$sessionTag-${UUID.randomUUID()}")

        val created = runCatching { newFile.createNewFile() }.getOrDefault(false)
        if (!created) return null

        val canWrite = runCatching { newFile.canWrite() }.getOrDefault(false)
        if (!canWrite) return null

        return newFile
    }
}
