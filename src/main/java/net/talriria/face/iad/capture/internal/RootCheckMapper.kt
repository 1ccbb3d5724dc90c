/*
 * Translates each RootCheckResult value into its matching RootManagementResult constant, one to
 * one, through a single when expression.
 */
package net.talriria.face.iad.capture.internal

object RootCheckMapper {
    /**
     * Because this when is used as an expression and has no else branch, it only compiles while
     * every RootCheckResult case is listed, so any new case must also be mapped here.
     */
    fun mapSignToResult(sign: RootCheckResult): RootManagementResult = when (sign) {
        RootCheckResult.RootManagementAppsFound -> RootManagementResult.root_management_apps_found
        RootCheckResult.PotentiallyDangerousAppsFound -> RootManagementResult.potentially_dangerous_apps_found
        RootCheckResult.BinarySuFound -> RootManagementResult.binary_su_found
        RootCheckResult.ExecutableSuFound -> RootManagementResult.executable_su_found
        RootCheckResult.ExecutableSuFoundByNativeCall -> RootManagementResult.executable_su_found_by_native_call
        RootCheckResult.PathsThatShouldNotBeWritableFound -> RootManagementResult.paths_that_should_not_be_writable_found
        RootCheckResult.TestKeysFound -> RootManagementResult.test_keys_found
        RootCheckResult.MagiskBinaryFound -> RootManagementResult.magisk_binary_found
    }
}
