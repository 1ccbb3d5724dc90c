package com.lorrorel.library;

import android.content.Context;

/** Points the session at this test's application (the session keeps the first one it is given). */
public final class TestSession {
    public static void attach(Context context) {
        Session.context = context.getApplicationContext();
    }
}
