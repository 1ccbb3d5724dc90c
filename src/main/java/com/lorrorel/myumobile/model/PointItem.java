package com.lorrorel.myumobile.model;

/** One lot of the member's points: where they came from, how many and when they expire. */
public final class PointItem {
    private final String description;
    private final int points;
    private final String expiryDate;

    public PointItem(String description, int points, String expiryDate) {
        this.description = description;
        this.points = points;
        this.expiryDate = expiryDate;
    }

    public String getDescription() { return description; }
    public int getPoints() { return points; }
    public String getExpiryDate() { return expiryDate; }
}
