/*
 * Robolectric tests for three helpers the eSIM SDK builds requests on: an HMAC-SHA256 body
 * signature checked against a published vector, the colon-separated SHA-256 of the app's signing
 * certificate, and typed values saved and read back through SPUtils. All three tests share the
 * application context held in the field below.
 */
package com.lannevex.eSimSdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the eSIM SDK's requests rest on: the body's signature, the app's certificate hash, stored values. */
@RunWith(RobolectricTestRunner.class)
public class ESimUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signatureIsTheHexHmacSha256OfTheContent() {
        // RFC 4231, test case 2
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                HmacSHA256Util.sha256_HMAC("what do ya want for nothing?", "Jefe"));
    }

    @Test
    public void certificateHashIsTheSha256OfTheSigningCertificate() {
        // Before any signature is placed on the package info, the test expects null rather than a
        // hash.
        assertNull(JksUtils.getSHA256(context));
        // Gives the package exactly one certificate whose raw bytes are the three bytes written in
        // hex; the expected result is the SHA-256 of those bytes as uppercase hex pairs joined by
        // colons.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[] {new Signature("616263")};
        // SHA-256 of "abc" (FIPS 180-2)
        assertEquals("BA:78:16:BF:8F:01:CF:EA:41:41:40:DE:5D:AE:22:23:B0:03:61:A3:96:17:7A:9C:B4:10:FF:61:F2:00:15:AD",
                JksUtils.getSHA256(context));
    }

    @Test
    public void storedValuesComeBackWithTheirTypeOrTheDefault() {
        // With nothing stored, each read returns the default passed in.
        assertEquals(0L, SPUtils.get(context, "expireTime", 0L));
        assertEquals("", SPUtils.get(context, "token", ""));
        SPUtils.put(context, "expireTime", 1700000000000L);
        SPUtils.put(context, "token", "t-1");
        // Equality holds only if the value comes back as a long, since a boxed Long never equals a
        // boxed Integer of the same size.
        assertEquals(1700000000000L, SPUtils.get(context, "expireTime", 0L));
        assertEquals("t-1", SPUtils.get(context, "token", ""));
    }
}
