/*
 * Maps every ClassifierResult through EmulatorSignMapper and every RootCheckResult through
 * RootCheckMapper. It checks that the mapped values make up the whole target enum, so every
 * payload name is reached. One sample pair for each mapper pins an exact name.
 */
package net.talriria.face.iad.capture.internal

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Every root and emulator sign the device checks find reaches the payload under its own name.
 */
class DeviceSignMappingTest {

    @Test
    fun everyEmulatorSignHasItsOwnPayloadName() {
        val mapped = ClassifierResult.values().map(EmulatorSignMapper::mapSign)
        assertEquals(EmulatorSignType.values().toSet(), mapped.toSet())
        // ProductContainsVbox86p must map to product_contains_vbox_86p, pinning the name as well
        // as the coverage.
        assertEquals(EmulatorSignType.product_contains_vbox_86p, EmulatorSignMapper.mapSign(ClassifierResult.ProductContainsVbox86p))
    }

    @Test
    fun everyRootSignHasItsOwnPayloadName() {
        val mapped = RootCheckResult.values().map(RootCheckMapper::mapSignToResult)
        assertEquals(RootManagementResult.values().toSet(), mapped.toSet())
        // ExecutableSuFoundByNativeCall must map to executable_su_found_by_native_call.
        assertEquals(RootManagementResult.executable_su_found_by_native_call,
            RootCheckMapper.mapSignToResult(RootCheckResult.ExecutableSuFoundByNativeCall))
    }
}
