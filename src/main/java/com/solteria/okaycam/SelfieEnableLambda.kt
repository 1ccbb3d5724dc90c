package com.solteria.okaycam

import com.solteria.okaycam.selfie.OkayCamSelfie
import com.solteria.okaycam.utils.Logger
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SelfieEnableLambda(val selfie: OkayCamSelfie, val file: File) : Function0<Unit> {
    override fun invoke() {
        Logger.log("enabling =>")
        // Set before launching, because the coroutine reads imageFile rather than the captured
        // file.
        selfie.imageFile = file
        // The job runs on the main dispatcher and is stored in processingJob.
        selfie.processingJob = GlobalScope.launch(Dispatchers.Main) {
            selfie.processBitmapIfNecessary(selfie.imageFile.absolutePath)
        }
    }
}
