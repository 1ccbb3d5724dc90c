package net.talriria.face.iad.capture.internal

import androidx.camera.core.ImageAnalysis

/**
 * Container for reference to ImageAnalysis instance.
 *
 * @exclude
 */
class ImageAnalysisHolder(val analysis: ImageAnalysis)
