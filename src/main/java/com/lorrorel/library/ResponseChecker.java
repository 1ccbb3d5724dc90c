package com.lorrorel.library;

import com.lorrorel.myumobile.model.UNotification;

import org.json.JSONObject;

/** Reads the server's replies: success or error, and the session the login opens. */
public final class ResponseChecker {
    public static final ResponseChecker INSTANCE = new ResponseChecker(), instance = INSTANCE;

    /** Error code of a reply that has none: success. */
    public static final String SUCCESS = "0";
    /** The server's code for a session that is no longer valid. */
    public static final String INVALID_SESSION = "20000004";

    /** Session id from validateLogin, sent with every later request. */
    public static String sessionId = "";
    /** Environment number (1-based) that R.string.service_url is formatted with. */
    public static String stgEnvironment = "1";

    public static ResponseChecker getInstance() { return INSTANCE; }

    /** A reply is an error when it carries an errorCode other than "0". */
    public static boolean isSuccess(JSONObject json) {
        return SUCCESS.equals(errorCode(json));
    }

    public static String errorCode(JSONObject json) {
        String code = json.optString("errorCode", SUCCESS);
        return code.isEmpty() ? SUCCESS : code;
    }

    public static void handleLoginResponse(JSONObject json) {
        sessionId = json.optString("sessionId", "");
    }

    public static void handleValidateLogin(JSONObject json) { handleLoginResponse(json); }
    public static void checkLogin(JSONObject json) { handleLoginResponse(json); }

    public static void clear() {
        Session.clear();
    }

    // state kept on the device
    private static final String PREF_TUTORIAL = "tutorial_done", PREF_AVATAR = "avatar_path", PREF_MODULE = "module_";

    /** The picture the user chose, under the two names the profile screens read. */
    public static final class Avatar {
        private final String path;

        Avatar(String path) { this.path = path; }

        public String getImagePath() { return path; }
        public String getAvatarPath() { return path; }
    }

    public static void saveAvatarUri(String path) { PreferenceReader.putString(Session.context, PREF_AVATAR, path); }
    public static Avatar getAvatar() { return new Avatar(PreferenceReader.getString(Session.context, PREF_AVATAR, "")); }
    public static Avatar getProfile() { return getAvatar(); }
    public String avatarPath() { return getAvatar().getAvatarPath(); }

    /** Marks the tutorial as seen. */
    public static void setEnabled(boolean done) { PreferenceReader.putBoolean(Session.context, PREF_TUTORIAL, done); }
    public boolean isTutorialDone() { return PreferenceReader.getBoolean(Session.context, PREF_TUTORIAL, false); }

    /** A module switch: the R.bool value unless the developer screen overrode it. */
    public static boolean getBoolean(int boolRes) {
        String name = Session.context.getResources().getResourceEntryName(boolRes);
        return PreferenceReader.getBoolean(Session.context, PREF_MODULE + name, Session.context.getResources().getBoolean(boolRes));
    }

    /** A push notification arrived: it is logged with the session's notifications. */
    public static void handleNotification(UNotification notification) {
        Logger.info("Notification", String.valueOf(notification));
    }

    public static int getEnvironment() { return Integer.parseInt(stgEnvironment); }
    public static void setEnvironment(int environment) { stgEnvironment = String.valueOf(environment); }

    // home
    /** The developer screen overrides a module switch. */
    public static void setBoolean(int boolRes, boolean value) {
        PreferenceReader.putBoolean(Session.context, PREF_MODULE + Session.context.getResources().getResourceEntryName(boolRes), value);
    }
}
