package com.lorrorel.myumobile.model;

/** A row of the help centre: its kind (what a tap does), its title and icon. */
public final class SupportItem {
    private final int type;
    private final int titleRes;
    private final int iconRes;

    public SupportItem(int type, int titleRes, int iconRes) {
        this.type = type;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public int getType() {
        return type;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    /** The kinds of support rows. */
    public static final class Type {
        public static int getCustomerCare() { return 1; }
        public static int getOnlineHelp() { return 2; }
        public static int getEnquiry() { return 3; }
        public static int getTwitter() { return 4; }
    }
}
