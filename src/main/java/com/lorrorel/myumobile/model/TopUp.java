package com.lorrorel.myumobile.model;

/** One top-up of the line's credit, as the top-up history lists it: when, how much, and how (online or voucher). */
public final class TopUp {
    private final long timestamp;
    private final double amount;
    private final String channel;

    public TopUp(long timestamp, double amount, String channel) {
        this.timestamp = timestamp;
        this.amount = amount;
        this.channel = channel;
    }

    public long getTimestamp() { return timestamp; }
    public double getAmount() { return amount; }
    public String getChannel() { return channel; }
}
