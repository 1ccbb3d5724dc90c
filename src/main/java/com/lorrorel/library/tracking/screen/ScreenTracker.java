package com.lorrorel.library.tracking.screen;

import com.lorrorel.library.api.PurchaseCoordinator;

/** The renewed login of the hybrid pages under the name WebViewWithLoginActivity uses. */
public final class ScreenTracker extends PurchaseCoordinator.ScreenTracker {
    public static final ScreenTracker INSTANCE = new ScreenTracker();
}
