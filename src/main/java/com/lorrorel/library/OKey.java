package com.lorrorel.library;

/** Keys under the names the map and carrier-billing screens use; each carries the value of its AppKeys name. */
public final class OKey {
    /** Preference with the id of the logged-in user. */
    public static final String USER_ID = "user_id";
    public static final String DEAL = AppKeys.KEY_DEAL, DEAL_LIST = AppKeys.KEY_DEALS;

    public static final class DialogTags {
        public static final String REDIRECT_TO_LOGIN = AppKeys.DialogTags.INVALID_SESSION,
                SHOW_LOCATION_PERMISSION = AppKeys.DialogTags.LOCATION_PERMISSION, SHOW_LOCATION_SETTINGS = "location_settings";
    }

    public static final class PermissionCodes {
        public static final int LOCATION = AppKeys.PermissionCodes.LOCATION;
    }

    public static final class RequestCodes {
        public static final int DEAL = AppKeys.RequestCodes.DEAL;
    }
}
