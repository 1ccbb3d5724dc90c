/*
 * Looks up the device's default accelerometer through the SensorManager held by sensorHolder on
 * each call, returning null when the device has none.
 */
package net.talriria.face.iad.capture.internal

import android.hardware.Sensor
import android.hardware.SensorManager

internal class AccelerometerSupplier(
    private val sensorHolder: SensorHolder,
) : () -> Sensor? {
    override fun invoke(): Sensor? {
        val sensorManager: SensorManager = sensorHolder.sensorManager.value

        return sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    }
}
