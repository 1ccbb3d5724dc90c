/*
 * Holds one shared listener and delivers each result to it on the main thread, clearing the
 * listener first so it is called at most once.
 */
package com.solteria.okaycam.selfie

import android.os.Handler
import android.os.Looper

object OkaySelfieResultManager {
    var onResult: ((Boolean, String?, Exception?) -> Unit)? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    fun setResult(success: Boolean, images: String?, exception: Exception?) {
        if (onResult == null) return
        mainHandler.post {
            val listener = onResult
            onResult = null
            listener?.invoke(success, images, exception)
        }
    }
}
