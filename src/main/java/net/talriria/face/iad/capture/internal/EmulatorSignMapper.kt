/*
 * Translates each classifier result into the emulator sign type with the same meaning, one case to
 * one case. The class is abstract, so the mapping is reached through its companion without an
 * instance.
 */
package net.talriria.face.iad.capture.internal

/**
 * Maps [ClassifierResult] to [EmulatorSignType].
 */
internal abstract class EmulatorSignMapper {
    companion object {
        /**
         * The when has no else branch, so it compiles only while every ClassifierResult case is
         * listed; a new case needs its own branch here or the build fails.
         */
        fun mapSign(sign: ClassifierResult): EmulatorSignType = when (sign) {
            ClassifierResult.BrandStartsWithGeneric -> EmulatorSignType.brand_starts_with_generic
            ClassifierResult.FingerprintStartsWithGeneric -> EmulatorSignType.fingerprint_starts_with_generic
            ClassifierResult.FingerprintStartsWithUnknown -> EmulatorSignType.fingerprint_starts_with_unknown
            ClassifierResult.HardwareContainsGoldfish -> EmulatorSignType.hardware_contains_goldfish
            ClassifierResult.HardwareContainsRanchu -> EmulatorSignType.hardware_contains_ranchu
            ClassifierResult.HardwareContainsGoogleSdk -> EmulatorSignType.hardware_contains_google_sdk
            ClassifierResult.ModelContainsEmulator -> EmulatorSignType.model_contains_emulator
            ClassifierResult.ModelContainsAndroidSdk -> EmulatorSignType.model_contains_android_sdk
            ClassifierResult.ManufacturerContainsGenymotion -> EmulatorSignType.manufacturer_contains_genymotion
            // ProductContainsSdkGoogle and ProductContainsGoogleSdk are separate cases with
            // separate targets, so swapping these two branches would silently exchange their
            // meanings.
            ClassifierResult.ProductContainsSdkGoogle -> EmulatorSignType.product_contains_sdk_google
            ClassifierResult.ProductContainsGoogleSdk -> EmulatorSignType.product_contains_google_sdk
            ClassifierResult.ProductContainsSdk -> EmulatorSignType.product_contains_sdk
            ClassifierResult.ProductContainsSdkX86 -> EmulatorSignType.product_contains_sdk_x86
            ClassifierResult.ProductContainsSdkGphone64Arm64 -> EmulatorSignType.product_contains_sdk_gphone64_arm64
            // Here the target name puts an underscore between vbox and 86p, unlike the source
            // name, so targets cannot be derived mechanically from source names.
            ClassifierResult.ProductContainsVbox86p -> EmulatorSignType.product_contains_vbox_86p
            ClassifierResult.ProductContainsEmulator -> EmulatorSignType.product_contains_emulator
            ClassifierResult.ProductContainsSimulator -> EmulatorSignType.product_contains_simulator
        }
    }
}
