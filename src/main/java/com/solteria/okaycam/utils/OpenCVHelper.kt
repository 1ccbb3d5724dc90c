/*
 * Answers both OpenCV status calls with a constant false and does no other work.
 */
package com.solteria.okaycam.utils

internal object OpenCVHelper {

    fun init(): Boolean {
        return false
    }

    fun isInitialized(): Boolean {
        return false
    }
}
