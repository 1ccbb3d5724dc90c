package net.talriria.face.iad.capture.internal

import java.util.concurrent.ThreadPoolExecutor

/** Allows a task only while the executor has no active thread. */
val IdleExecutorPredicate = { executor: ThreadPoolExecutor -> executor.activeCount == 0 }
