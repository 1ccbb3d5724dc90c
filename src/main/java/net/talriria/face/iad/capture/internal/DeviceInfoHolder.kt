/*
 * Copies the device's build identity from android.os.Build into a new DeviceInfo message each time
 * buildDeviceInfo runs; nothing is cached between calls.
 */
package net.talriria.face.iad.capture.internal

import android.os.Build

internal object DeviceInfoHolder {

    /**
     * @return device info based on fields available in Build class
     */
    fun buildDeviceInfo(): DeviceInfo {
        // The three ABI arrays from Build are turned into lists and appended to three repeated
        // fields in the order written here.
        val deviceInfoBuilder = DeviceInfo.newBuilder()
            .setManufacturer(Build.MANUFACTURER)
            .setModel(Build.MODEL)
            .setId(Build.ID)
            .setDevice(Build.DEVICE)
            .setBrand(Build.BRAND)
            .setBoard(Build.BOARD)
            .setBootloader(Build.BOOTLOADER)
            .setDisplay(Build.DISPLAY)
            .setFingerprint(Build.FINGERPRINT)
            .setHardware(Build.HARDWARE)
            .setHost(Build.HOST)
            .setProduct(Build.PRODUCT)
            .setTags(Build.TAGS)
            .setTime(Build.TIME)
            .setType(Build.TYPE)
            .setUser(Build.USER)
            .addAllAbis(Build.SUPPORTED_32_BIT_ABIS.toList())
            .addAllFeatures(Build.SUPPORTED_64_BIT_ABIS.toList())
            .addAllSensors(Build.SUPPORTED_ABIS.toList())
        // ODM_SKU, SKU and the SoC fields exist only from API 31, so on older devices these four
        // fields stay unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            deviceInfoBuilder.setOdmSku(Build.ODM_SKU)
            deviceInfoBuilder.setSku(Build.SKU)
            deviceInfoBuilder.setSocManufacturer(Build.SOC_MANUFACTURER)
            deviceInfoBuilder.setSocModel(Build.SOC_MODEL)
        }

        return deviceInfoBuilder.build()
    }
}
