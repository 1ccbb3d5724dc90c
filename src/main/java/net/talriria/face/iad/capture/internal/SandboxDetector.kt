package net.talriria.face.iad.capture.internal

import android.content.Context
import java.io.File
import java.util.stream.Collectors
import net.talriria.face.iad.capture.checker.nativelib.NativeInterface

/**
 * This class performs a series of checks to identify indicators of running within a mobile app sandbox
 */
class SandboxDetector(
    val context: Context
) {
    /**
     * Cleared at the start of each detectSandbox call, so it holds only the findings of the latest
     * run.
     */
    val detectedThreats = HashSet<SandboxFinding>()

    init {
        // Native checks are initialized at construction so that the first detectSandbox call can
        // use them.
        initialize()
    }

    fun initialize() {
        NativeChecks.initialize()
    }

    /**
     * Executes a comprehensive series of sandbox and threat detection checks.
     *
     * This method aggregates results from multiple detection mechanisms:
     * 1. Path checking: Verifies if the app's files directory looks like a sandboxed path.
     * 2. Sandbox detection: Calls native method to detect sandbox environment.
     * 3. Integrity check for the native library to establish trust in the result.
     * 4. Frida detection: Checks for the presence of Frida instrumentation artifacts.
     *
     * Each check's outcome is recorded. If any check indicates a positive detection (e.g., a sandbox
     * environment or a threat), the method returns `true`.
     *
     * @return `true` if any of the performed checks indicate a potential sandbox or threat, `false` otherwise.
     */
    fun detectSandbox(): Boolean {
        val checksResults = ArrayList<Boolean>()
        detectedThreats.clear()

        MetricLogger.log({ "Call detectSandboxByPathChecking" }, { null })
        val path = context.filesDir.absolutePath
        val result = NativeChecks.checkPath(path)
        // Positive only when checkPath on decodeEntry(0) returns 0, the files directory exists,
        // and checkPath on that directory returned 2 or 13.
        val res1 = NativeChecks.checkPath(decodeEntry(0)) == 0
                && File(path).exists()
                && ( result == 2 || result == 13)
        checksResults.add(res1)
        if(res1) detectedThreats.add(SandboxFinding.SandboxPathsFound)

        MetricLogger.log({ "Call detectSandboxNative" }, { null })
        val res2 = try {
            // If the library is not loaded or the native symbol is missing, the result is no
            // detection.
            if (NativeInterface.loaded) {
                val answer = NativeInterface.call(4, null)
                answer is Int && answer != 0
            } else {
                false
            }
        } catch (e: UnsatisfiedLinkError) {
            false
        }

        checksResults.add(res2)
        if(res2) detectedThreats.add(SandboxFinding.SandboxSharedObjectsFound)

        MetricLogger.log({ "Call runNativeSelfCheck" }, { null })
        // The counter is shared per process and starts at 0. The first call seeds it from the
        // negated clock masked with 0x7FF0FFFF. Each call then adds 11 and clears the sign bit.
        // Example: counter 100 gives ri 111 and stores 111.
        var ri = counter
        if (ri == 0) {
            ri = (-System.currentTimeMillis() and 0x7FF0FFFFL).toInt()
        }
        val riRef = arrayOf<Any?>(ri)
        ri += 11
        counter = 0x7FFFFFFF and ri
        // Overwrites the pre-increment value placed in riRef, so the native call receives the new
        // counter.
        riRef[0] = counter
        val rh = try {
            // When the library is not loaded, rh is 1 and lacks bit 0x40000000, so res is false
            // and LibraryIntegrityBroken is recorded. A non-Int reply becomes 0, with the same
            // outcome.
            if (NativeInterface.loaded) (NativeInterface.call(2, riRef) as? Int) ?: 0 else 1
        } catch (e: UnsatisfiedLinkError) {
            1
        }
        val res = (0x40000000 and rh) != 0
        // The native side is expected to answer with this value in riRef[0]
        val expected = (counter + rh).inv() xor checksumTable[ri and 0x5]
        val res3 = (riRef[0] as Int) == expected && res

        // Negated so that true means a detection, matching the other entries.
        checksResults.add(!res3)
        if(!res3) detectedThreats.add(SandboxFinding.LibraryIntegrityBroken)

        MetricLogger.log({ "Call checkFridaFiles" }, { null })
        val res4 = File(decodeEntry(1)).exists()
        checksResults.add(res4)
        if(res4) detectedThreats.add(SandboxFinding.FridaFound)

        // One digit per check, in the order path, native, integrity, Frida. For example, "0010"
        // means only the integrity check failed, and any "1" makes the method return true.
        val resStr = checksResults.stream()
            .map{it -> if (it) "1" else "0"}
            .collect(Collectors.joining())
        MetricLogger.log({ "SB res: $resStr" }, { null })
        return resStr.contains("1")
    }

    companion object {
        val checksumTable = intArrayOf(
            0xf69b, 0xc7d0, 0x47e3, 0xf965, 0x011f, 0xbcd1, 0x5a8e,
            0x8949, 0xbfce, 0xcf12
        )

        var counter = 0

        /**
         * Decrypts and returns an entry from the encrypted entries array.
         *
         * This method ensures that the encrypted entries are decrypted only once and cached for future use.
         *
         * @param index The index of the desired entry in the array of encrypted entries.
         * @return The decrypted entry string for the given index.
         */
        fun decodeEntry(index: Int): String {
            // Decrypted on first use and reused afterwards. The string splits on newline with
            // trailing empties dropped.
            if (EntryCache.entries == null) {
                EntryCache.entries = StringDecryptor(1301035287)
                    .decrypt(
                        byteArrayOf(
                            56, 11, -88, -127, -9, -70, 87, 53, 78, 24, -9,
                            -37, -96, -74, 78, 110, 9, 31, -11, -54, -76,
                            -23, 4, 100, 0, 92, -94, -103, -21, -96
                        )
                    )
                    .split("\n")
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            }
            // An index past the decrypted entry count throws ArrayIndexOutOfBoundsException.
            return EntryCache.entries!![index]
        }
    }
}
