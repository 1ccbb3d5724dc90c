/*
 * Immutable pair of the HTTP status code and the decoded body text that NetworkClient returns for
 * a non-error reply.
 */
package com.melrerel.internal.network;

public class NetworkResponse {

    private final int code;
    private final String body;

    public NetworkResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
