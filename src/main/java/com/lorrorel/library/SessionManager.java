package com.lorrorel.library;

import com.lorrorel.myumobile.model.AccountInfo;

/** The session under the name model/BarChartItem uses. */
public final class SessionManager {
    public static final SessionManager INSTANCE = new SessionManager();

    public static AccountInfo getAccountInfo() { return Session.accountInfo; }
}
