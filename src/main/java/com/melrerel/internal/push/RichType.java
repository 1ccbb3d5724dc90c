/*
 * The rich push types, each matched against the push's type string by its lowercase value.
 */
package com.melrerel.internal.push;

public enum RichType {
    GIF("gif"), IMAGE("image"), VIDEO("video"), MUSIC("music");

    private final String value;

    RichType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
