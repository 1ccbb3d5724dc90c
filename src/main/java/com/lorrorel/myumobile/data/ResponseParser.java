package com.lorrorel.myumobile.data;

/** {@link com.lorrorel.myumobile.helper.ResponseParser} under the name the profile screen uses. */
public class ResponseParser extends com.lorrorel.myumobile.helper.ResponseParser {
}
