package net.talriria.idlfdetection;

import java.util.Objects;

/**
 * A helper class setting the license for the library.
 */
class License
{
    public static void setLicense(String licenseText)
    {
        // Null license text fails with NullPointerException before the native call.
        setLicenseInternal(Objects.requireNonNull(licenseText));
    }

    public License() {}

    private static native void setLicenseInternal(String licenseText);

    // Referencing the native library ensures it is loaded before native calls
    private static final Object lib = Helper.NATIVE_LIBRARY;
}
