package com.melrerel.internal.permission;

import java.util.Map;

public interface PermissionsCallback {

    /**
     * @param results per permission: 0 granted, -1 denied, 1 denied for good (no rationale left)
     */
    void onResult(Map<String, Integer> results);
}
