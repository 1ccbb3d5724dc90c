package com.lorrorel.myumobile.b;

/** {@link com.lorrorel.myumobile.helper.ResponseParser} under the name GoLifePersonalDetailsActivity uses. */
public class ResponseParser extends com.lorrorel.myumobile.helper.ResponseParser {
}
