package com.lorrorel.myumobile.util;

/** {@link com.lorrorel.myumobile.helper.ResponseParser} under the name some screens use. */
public class ResponseParser extends com.lorrorel.myumobile.helper.ResponseParser {
    public static final ResponseParser Instance = new ResponseParser();
}
