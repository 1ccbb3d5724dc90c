/*
 * Receives the attributes map a server lookup returned, or the error message.
 */
package com.melrerel;

import java.util.Map;

public interface GetCustomAttributesCallback {

    void onSuccess(Map<String, String> attributes);

    void onError(String error);
}
