package com.lorrorel.myumobile.model;

/**
 * An entry of the side drawer: its name (a string resource, which is also its id) and the target
 * that ActivityLauncher opens when it is tapped (a screen class, an intent, a web address or a
 * screen name). A Main entry shows an icon and stays marked once chosen.
 */
public class DrawerItem {
    private final int nameRes;
    private final Object target;

    public DrawerItem(int nameRes, Object target) {
        this.nameRes = nameRes;
        this.target = target;
    }

    public int id() {
        return nameRes;
    }

    public Object getTarget() {
        return target;
    }

    public static class Main extends DrawerItem {
        private final int iconRes;

        public Main(int nameRes, int iconRes, Object target) {
            super(nameRes, target);
            this.iconRes = iconRes;
        }

        public int getIconRes() {
            return iconRes;
        }
    }
}
