/*
 * Exposes util.TabProvider's classes under the helper package and adds Holder, which builds the
 * drawer of the non-subscriber screen.
 */
package com.lorrorel.myumobile.helper;

/** {@link com.lorrorel.myumobile.util.TabProvider} under the name some screens use. */
public class TabProvider extends com.lorrorel.myumobile.util.TabProvider {
    public static final class Tabs extends com.lorrorel.myumobile.util.TabProvider.Tabs {
    }

    public static final class Rewards extends com.lorrorel.myumobile.util.TabProvider.Rewards {
    }

    // profile
    /** The drawer of the non-subscriber screen: switch to us, top up, about. */
    public static final class Holder {
        public static final Holder INSTANCE = new Holder();

        /**
         * A new list is built on each call. The two Main entries show the ic_drawer icon and open
         * the screens named by AppKeys.Screens. The About entry is a plain DrawerItem, with no
         * icon, that opens AboutActivity by class.
         */
        public java.util.ArrayList<com.lorrorel.myumobile.model.DrawerItem> getTabs() {
            return new java.util.ArrayList<>(java.util.Arrays.asList(
                    new com.lorrorel.myumobile.model.DrawerItem.Main(com.lorrorel.myumobile.R.string.switch_to_us, com.lorrorel.myumobile.R.drawable.ic_drawer,
                            com.lorrorel.library.AppKeys.Screens.getSwitchScreen()),
                    new com.lorrorel.myumobile.model.DrawerItem.Main(com.lorrorel.myumobile.R.string.top_up, com.lorrorel.myumobile.R.drawable.ic_drawer,
                            com.lorrorel.library.AppKeys.Screens.getTopUpScreen()),
                    new com.lorrorel.myumobile.model.DrawerItem(com.lorrorel.myumobile.R.string.drawer_about,
                            com.lorrorel.myumobile.activity.AboutActivity.class)));
        }
    }
}
