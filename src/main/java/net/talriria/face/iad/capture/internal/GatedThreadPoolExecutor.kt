package net.talriria.face.iad.capture.internal

import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * A single-thread [ThreadPoolExecutor] that runs a task only when [isExecutable] returns true for it;
 * other tasks are dropped.
 */
internal class GatedThreadPoolExecutor(private val isExecutable: (ThreadPoolExecutor) -> Boolean) :
    ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingDeque()) {

    override fun execute(runnable: Runnable) {
        // Tasks rejected by the gate are dropped, not queued. With IdleExecutorPredicate, a task
        // submitted while another runs is discarded.
        if (isExecutable(this)) {
            super.execute(runnable)
        }
    }
}
