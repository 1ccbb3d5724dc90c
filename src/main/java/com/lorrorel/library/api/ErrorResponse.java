package com.lorrorel.library.api;

import com.lorrorel.library.ResponseChecker;

import org.json.JSONObject;

/** The error code and message of a reply, under each name the screens read it by. */
public final class ErrorResponse {
    private final String code;
    private final String message;

    public ErrorResponse(JSONObject json) {
        this.code = ResponseChecker.errorCode(json);
        this.message = json.optString("errorMessage", "");
    }

    public String getCode() { return code; }
    public String getErrorCode() { return code; }
    public String errorCode() { return code; }
    public String getErrorCodeValue() { return code; }
    public String statusCode() { return code; }
    public String getMessage() { return message; }
}
