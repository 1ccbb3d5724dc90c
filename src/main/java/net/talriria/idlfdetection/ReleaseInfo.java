/*
 * Version and expiration strings reported by native code through getReleaseInfo; the constructor
 * stores them as given, and the getters and toString only read them.
 */
package net.talriria.idlfdetection;

class ReleaseInfo
{
    public ReleaseInfo(String version, String expirationDate)
    {
        this.version = version;
        this.expirationDate = expirationDate;
    }

    /**
     * Static native call, so the library must be loaded first, which the lib field's initializer
     * arranges during class initialization.
     */
    public static native ReleaseInfo getReleaseInfo();

    public String getExpirationDate()
    {
        return expirationDate;
    }

    public String getVersion()
    {
        return version;
    }

    @Override
    public String toString()
    {
        return Helper.toStringGenerator(this)
            .field("version", version)
            .field("expirationDate", expirationDate)
            .generate();
    }

    private final String version;
    private final String expirationDate;

    // Referencing the native library ensures it is loaded before native calls
    private static final Object lib = Helper.NATIVE_LIBRARY;
}
