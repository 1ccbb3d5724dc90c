package com.lorrorel.myumobile.helper;

/** {@link com.lorrorel.myumobile.util.TabProvider} under the name some screens use. */
public class TabProvider extends com.lorrorel.myumobile.util.TabProvider {
    public static final class Tabs extends com.lorrorel.myumobile.util.TabProvider.Tabs {
    }

    public static final class Rewards extends com.lorrorel.myumobile.util.TabProvider.Rewards {
    }
}
