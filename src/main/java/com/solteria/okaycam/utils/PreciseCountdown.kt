package com.solteria.okaycam.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Counts down totalTime ms on the main thread, ticking every interval ms against the start time,
 * so late ticks don't add up. onTick gets the time left, from totalTime down; onFinished runs once
 * the whole time has passed. stop() cancels what is still pending.
 */
abstract class PreciseCountdown(private val totalTime: Long, private val interval: Long) {

    private val handler = Handler(Looper.getMainLooper())
    private var startTime = 0L
    private var ticks = 0L

    private val step = object : Runnable {
        override fun run() {
            val left = totalTime - ticks * interval
            if (left <= 0) {
                onFinished()
                return
            }
            onTick(left)
            ticks++
            handler.postAtTime(this, startTime + ticks * interval)
        }
    }

    abstract fun onTick(t: Long)

    abstract fun onFinished()

    fun start() {
        stop()
        startTime = SystemClock.uptimeMillis()
        ticks = 0
        handler.post(step)
    }

    fun stop() {
        handler.removeCallbacks(step)
    }
}
