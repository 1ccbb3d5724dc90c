/*
 * Holds one result callback and hands it a capture outcome on the main thread. setResult posts
 * work only while a listener is registered. Each dispatch clears the listener before calling it,
 * so one registration gets at most one result.
 */
package com.solteria.okaycam.cam

import android.os.Handler
import android.os.Looper

object OkayCamResultManager {

    var onResult: ((isSuccess: Boolean, images: List<String>, exception: Exception?) -> Unit)? = null
    private val handler = Handler(Looper.getMainLooper())

    private fun dispatchResult(success: Boolean, images: List<String>?, exception: Exception?) {
        val listener = onResult
        // Clearing first means a new callback set from inside the listener survives, and any later
        // dispatch without a new registration finds nothing to call.
        onResult = null
        listener?.invoke(success, images ?: emptyList(), exception)
    }

    // Delivers the result on the main thread
    fun setResult(success: Boolean, imgList: List<String>?, exception: Exception?) {
        // The check happens at call time. If onResult is cleared before the posted task runs,
        // dispatchResult invokes nothing.
        if (onResult != null) {
            handler.post {
                dispatchResult(success, imgList, exception)
            }
        }

    }

}
