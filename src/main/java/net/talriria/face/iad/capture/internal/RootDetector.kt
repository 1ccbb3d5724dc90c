/*
 * Decides whether the device looks rooted by running several independent checks and reporting true
 * if any hits or a SandboxDetector reports a sandbox. The checks are installed packages, files on
 * the search paths, the mount table, build tags, a `which` lookup and a native path check. Each
 * read of isRooted reruns all checks and refills detectionReasons, so callers read the reasons
 * after reading the flag. Native checks are set up at construction, and the static helpers rely on
 * SystemPaths for the directories to probe.
 */
package net.talriria.face.iad.capture.internal

import android.content.Context
import android.content.pm.PackageManager
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.NoSuchElementException
import java.util.Scanner
import net.talriria.face.iad.capture.checker.nativelib.NativeInterface

class RootDetector(private val context: Context) {

    /**
     * Cleared at the start of every isRooted read and refilled in check order; the set keeps each
     * reason once.
     */
    val detectionReasons = LinkedHashSet<RootCheckResult>()
    private val sandboxDetector = SandboxDetector(context)
    /**
     * isRooted only adds to this set and never clears it, so signs from earlier reads remain.
     */
    val sandboxSigns = LinkedHashSet<String>()

    init {
        initNativeChecks()
    }

    fun initNativeChecks() {
        NativeChecks.initialize()
    }
    /**
     * Every check runs even after one has already hit, so detectionReasons lists all hits. Each
     * read starts external processes and queries the package manager.
     */
    val isRooted: Boolean
        get() {
            detectionReasons.clear()
            var resultFlag = false
            val knownRootAppsPackages = ArrayList(
                RootCheckConstants.rootManagementPackages.asList()
            )
            if (isAnyPackageFromListInstalled(knownRootAppsPackages)) {
                detectionReasons.add(RootCheckResult.RootManagementAppsFound)
                resultFlag = true
            }
            val dangerousApps = ArrayList<String>()
            dangerousApps.addAll(
                RootCheckConstants.dangerousPackages.asList()
            )
            if (isAnyPackageFromListInstalled(dangerousApps)) {
                detectionReasons.add(RootCheckResult.PotentiallyDangerousAppsFound)
                resultFlag = true
            }
            if (existsOnPath(
                    RootCheckConstants.label
                )
            ) {
                detectionReasons.add(RootCheckResult.BinarySuFound)
                resultFlag = true
            }

            // Reads the full output of `mount`; if it cannot be started or produces no output,
            // paths stays null and the rw check is skipped.
            var paths: Array<String>? = null
            paths = try {
                val p = Runtime.getRuntime().exec("mount")
                try {
                    val inputstream = p.inputStream

                    if (inputstream != null) {
                        val propvalue =
                            Scanner(inputstream).useDelimiter("\\A").use { it.next() }
                        propvalue.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    } else null
                } finally {
                    // destroy() runs whether reading succeeded or threw.
                    p.destroy()
                }
            } catch (e: IOException) {
                null
            } catch (e: NoSuchElementException) {
                null
            }
            // A listed mount point mounted with the "rw" option counts as a root sign
            var rw = false
            if (paths != null) {
                for (path in paths) {
                    // Fields are split on single spaces. For example, "/dev/block/dm-0 on /system
                    // type ext4 (ro,seclabel)" gives mount point "/system" at index 2 and options
                    // "(ro,seclabel)" at index 5.
                    val pathElements = path.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    if (pathElements.size >= 6) {
                        val mountPoint = pathElements[2]
                        var mountOptions = pathElements[5]
                        for (pathToBeRwChecked in RootCheckConstants.readOnlyMountPoints) {
                            if (mountPoint.equals(pathToBeRwChecked, ignoreCase = true)) {
                                // Strips the parentheses so "(rw,seclabel)" splits into "rw" and
                                // "seclabel".
                                mountOptions = mountOptions.replace("(", "").replace(")", "")
                                val mountElements =
                                    mountOptions.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                                        .toTypedArray()

                                for (element in mountElements) {
                                    if (element.equals("rw", ignoreCase = true)) {
                                        rw = true
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (rw) {
                detectionReasons.add(RootCheckResult.PathsThatShouldNotBeWritableFound)
                resultFlag = true
            }
            var testKeysFound = false
            val buildTags = android.os.Build.TAGS
            // Build.TAGS can be null, so it is checked before searching for "test-keys".
            if (buildTags != null && buildTags.contains("test-keys")) {
                testKeysFound = true
                resultFlag = true
            }
            if (testKeysFound) {
                detectionReasons.add(RootCheckResult.TestKeysFound)
            }
            var su: Process? = null
            var suFlag = false
            try {
                // Failure to start `which` leaves su null and the check counts as not found.
                su = Runtime.getRuntime().exec(arrayOf("which", RootCheckConstants.label))
            } catch (ignored: Throwable) {
            }
            if (su != null) {
                try {
                    val `in` =
                        BufferedReader(InputStreamReader(su.inputStream))
                    // Any line of output, even an empty one, counts as a hit because only null
                    // means end of stream.
                    if (`in`.readLine() != null) suFlag = true
                } catch (ignored: Throwable) {
                } finally {
                    su.destroy()
                }
            }
            if (suFlag) {
                detectionReasons.add(RootCheckResult.ExecutableSuFound)
                resultFlag = true
            }
            val nativeSu = checkNativeSu()
            if (nativeSu) {
                detectionReasons.add(RootCheckResult.ExecutableSuFoundByNativeCall)
                resultFlag = true
            }
            val isMagiskFound: Boolean = existsOnPath("magisk")
            if (isMagiskFound) {
                detectionReasons.add(RootCheckResult.MagiskBinaryFound)
                resultFlag = true
            }
            // A sandbox changes the result but adds no entry to detectionReasons; its details go
            // to sandboxSigns instead.
            val isSandboxDetected: Boolean = sandboxDetector.detectSandbox()
            sandboxSigns.addAll(sandboxDetector.foundSandboxSigns)
            return resultFlag || isSandboxDetected
        }

    /**
     * Checks every package without stopping early; returns true if at least one resolves.
     */
    private fun isAnyPackageFromListInstalled(packages: Iterable<String>): Boolean {
        var result = false
        val pm = context.packageManager
        for (packageName in packages) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // which is treated as a miss.
                pm.getPackageInfo(packageName, 0)
                result = true
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }
        return result
    }

    companion object {
        /**
         * Probes File(path, filename) in each search path and returns true if any of them exists.
         */
        fun existsOnPath(filename: String): Boolean {
            var pathToBeAdded: String
            var result = false

            val paths: Array<String> = SystemPaths.getSearchPaths()
            for (path in paths) {
                pathToBeAdded = path
                pathToBeAdded += filename
                val file = File(path, filename)
                if (file.exists()) {
                    result = true
                }
            }

            return result
        }

        /**
         * Returns false when the native library is not loaded. Otherwise it joins each search path
         * with the binary name by plain concatenation, which relies on the paths ending with '/',
         * and passes the list to the native check.
         */
        fun checkNativeSu(): Boolean {
            return if (NativeInterface.isLoaded) {
                val paths: Array<String> = SystemPaths.getSearchPaths()
                val mutablePaths: MutableList<String> = ArrayList()
                for (path in paths) {
                    val pathToBeAdded = path + SystemPaths.getSuBinaryName()
                    mutablePaths.add(pathToBeAdded)
                }

                val finalPaths: Array<String> = mutablePaths.toTypedArray()
                NativeChecks.checkPaths(finalPaths)
            } else false
        }
    }
}
