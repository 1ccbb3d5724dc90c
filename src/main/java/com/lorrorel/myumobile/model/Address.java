package com.lorrorel.myumobile.model;

/** A postcode with the city and state it belongs to, from the address lookup. */
public final class Address {
    private final String postcode;
    private final String city;
    private final String state;

    public Address(String postcode, String city, String state) {
        this.postcode = postcode;
        this.city = city;
        this.state = state;
    }

    public String getPostcode() { return postcode; }
    public String getCity() { return city; }
    public String getState() { return state; }
}
