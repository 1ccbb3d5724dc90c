package com.melrerel.internal.inapp.model;

/**
 * A message of the app's inbox.
 */
public class APXInboxMessage {

    public String id;
    public String subject;
}
