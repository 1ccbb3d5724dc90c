/*
 * Sends debug messages to logcat under one fixed tag shared by all callers.
 */
package com.solteria.okaycam.utils

import android.util.Log

internal object Logger {

    fun log(msg: String) {
        Log.d("TAG", msg)
    }
}
