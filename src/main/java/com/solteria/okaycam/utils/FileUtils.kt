/*
 * Creates and deletes files in the app's internal storage, giving images unique names and the
 * bundle one fixed name.
 */
package com.solteria.okaycam.utils

import android.content.Context
import java.io.File
import kotlin.random.Random

internal object FileUtils {

    fun deleteFile(filePath: String): Boolean {
        val file = File(filePath)
        return file.delete()
    }

    /**
     * With a name, only that subfolder of filesDir is removed; with null, all of filesDir is
     * removed.
     */
    fun deleteFolder(context: Context, folderName: String? = null): Boolean {
        return folderName?.let {
            File(context.filesDir, it)
        }?.deleteRecursively() ?: context.filesDir.deleteRecursively()
    }

    fun generateFile(
        context: Context,
        folder: String? = null,
        privateStorage: Boolean = true,
        selfie: Boolean = true
    ): File {
        val subfolder = folder ?: ""
        val filename = if (selfie) getImageFileName() else getBundleFileName()
        // Private files go to the directory returned by getDir, the rest to filesDir. A null
        // folder puts the file straight into that base directory.
        val baseDir = if (privateStorage) context.getDir(".private", Context.MODE_PRIVATE) else context.filesDir
        val folderDir = File(baseDir, subfolder)
        if (folderDir.exists().not()) folderDir.mkdirs()
        return File(folderDir, filename).apply {
            if (exists().not()) createNewFile()
        }
    }

    // File name for the encrypted bundle
    fun getBundleFileName(): String {
        return "encryptedBundle.dat"
    }
    fun getImageFileName(): String {
        // Gives a value from 100 to 998, since the upper bound is exclusive, so three digits
        // follow the milliseconds.
        val randomNumbers = Random.nextInt(100, 999)
        return "IMG_${System.currentTimeMillis()}$randomNumbers.jpg"
    }
}
