package com.solteria.okaycam

import com.solteria.okaycam.utils.CropUtils
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

// Processes every path concurrently, orders the results by their first value and returns their second values.
suspend fun processBitmapList(
    paths: List<String>,
    utils: CropUtils
): List<String> = coroutineScope {
    // Each call gets its index; output follows the first values, not completion order. One failure
    // makes awaitAll throw and cancels the rest.
    paths.mapIndexed { index, path ->
        async { utils.processBitmap(path, index) }
    }
        .awaitAll()
        .sortedBy { it.first }
        .map { pathPair -> pathPair.second }
}
