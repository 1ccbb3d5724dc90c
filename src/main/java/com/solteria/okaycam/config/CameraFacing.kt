/*
 * Lists the two camera directions, front and back, as a fixed set of choices.
 */
package com.solteria.okaycam.config

enum class CameraFacing {
    FRONT,
    BACK
}
