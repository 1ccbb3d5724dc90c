package net.talriria.face.iad.capture.internal

/** Signs that the device is an emulator, as the classifier names them. */
internal enum class ClassifierResult {
    BrandStartsWithGeneric,
    FingerprintStartsWithGeneric,
    FingerprintStartsWithUnknown,
    HardwareContainsGoldfish,
    HardwareContainsRanchu,
    HardwareContainsGoogleSdk,
    ModelContainsEmulator,
    ModelContainsAndroidSdk,
    ManufacturerContainsGenymotion,
    ProductContainsSdkGoogle,
    ProductContainsGoogleSdk,
    ProductContainsSdk,
    ProductContainsSdkX86,
    ProductContainsSdkGphone64Arm64,
    ProductContainsVbox86p,
    ProductContainsEmulator,
    ProductContainsSimulator,
}

/** Emulator signs as the payload names them. */
@Suppress("EnumEntryName")
internal enum class EmulatorSignType {
    brand_starts_with_generic,
    fingerprint_starts_with_generic,
    fingerprint_starts_with_unknown,
    hardware_contains_goldfish,
    hardware_contains_ranchu,
    hardware_contains_google_sdk,
    model_contains_emulator,
    model_contains_android_sdk,
    manufacturer_contains_genymotion,
    product_contains_sdk_google,
    product_contains_google_sdk,
    product_contains_sdk,
    product_contains_sdk_x86,
    product_contains_sdk_gphone64_arm64,
    product_contains_vbox_86p,
    product_contains_emulator,
    product_contains_simulator,
}

/** Signs that the device is rooted, as the root checks name them. */
enum class RootCheckResult {
    RootManagementAppsFound,
    PotentiallyDangerousAppsFound,
    BinarySuFound,
    ExecutableSuFound,
    ExecutableSuFoundByNativeCall,
    PathsThatShouldNotBeWritableFound,
    TestKeysFound,
    MagiskBinaryFound,
}

/** Root signs as the payload names them. */
@Suppress("EnumEntryName")
enum class RootManagementResult {
    root_management_apps_found,
    potentially_dangerous_apps_found,
    binary_su_found,
    executable_su_found,
    executable_su_found_by_native_call,
    paths_that_should_not_be_writable_found,
    test_keys_found,
    magisk_binary_found,
}
