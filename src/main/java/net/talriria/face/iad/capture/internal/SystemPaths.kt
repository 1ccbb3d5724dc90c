/*
 * Provides the binary name and the list of directories that the root checks probe. The list holds
 * the constant directories followed by the PATH entries, with each PATH entry normalised to end in
 * '/' and duplicates skipped.
 */
package net.talriria.face.iad.capture.internal

object SystemPaths {

    fun getSuBinaryName(): String {
        return RootCheckConstants.label
    }

    /** Known binary directories followed by the PATH entries, each ending with '/'. */
    fun getSearchPaths(): Array<String> {
        // The constants are copied into a new list so that adding PATH entries does not touch
        // RootCheckConstants.
        val paths: MutableList<String> = ArrayList(RootCheckConstants.getPaths().asList())
        val pathVar = System.getenv("PATH")
        if (pathVar != null) {
            if (pathVar != "") {
                // Example: PATH "/sbin:/system/bin/" adds "/sbin/" and "/system/bin/", and each is
                // skipped if already listed.
                val parsedPath = pathVar.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()

                for (pathItem in parsedPath) {
                    var pathItemCopy = pathItem
                    if (!pathItemCopy.endsWith("/")) {
                        pathItemCopy += "/"
                    }
                    if (!paths.contains(pathItemCopy)) {
                        paths.add(pathItemCopy)
                    }
                }
                return paths.toTypedArray()
            }
        }
        return paths.toTypedArray()
    }
}
