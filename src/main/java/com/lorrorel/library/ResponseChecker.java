package com.lorrorel.library;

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

    public static int getEnvironment() { return Integer.parseInt(stgEnvironment); }
    public static void setEnvironment(int environment) { stgEnvironment = String.valueOf(environment); }
}
