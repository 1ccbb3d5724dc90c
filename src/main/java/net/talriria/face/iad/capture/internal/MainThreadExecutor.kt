/*
 * Runs submitted tasks on the app's main thread, using the context's main executor on API 28 and
 * later and a Handler on the main looper before that. Null runnables are ignored.
 */
package net.talriria.face.iad.capture.internal

import android.content.Context
import android.os.Build
import android.os.Handler
import java.util.concurrent.Executor

/**
 * Executor to post into the main UI thread.
 */
class MainThreadExecutor(context: Context) : Executor {

    /**
     * Only one of the two lateinit fields is initialized, chosen by SDK level; execute repeats the
     * same check, so it never reads the uninitialized one.
     */
    private lateinit var uiHandler: Handler

    private lateinit var executorFromApi28: Executor

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            executorFromApi28 = context.mainExecutor
        } else {
            uiHandler = Handler(context.mainLooper)
        }
    }

    override fun execute(runnable: Runnable?) {
        if (runnable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                executorFromApi28.execute(runnable)
            } else {
                uiHandler.post(runnable)
            }
        }
    }
}
