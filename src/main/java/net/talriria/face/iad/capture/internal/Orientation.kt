package net.talriria.face.iad.capture.internal

/**
 * Which side of an [Ellipse] stays when its eccentricity is set: Horizontal keeps the width.
 */
internal enum class Orientation { Horizontal }
