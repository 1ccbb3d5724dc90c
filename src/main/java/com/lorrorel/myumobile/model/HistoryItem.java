package com.lorrorel.myumobile.model;

/** One entry of the card's history: its date, what happened and the points earned (or spent, below 0). */
public final class HistoryItem {
    private final String date;
    private final String description;
    private final int points;

    public HistoryItem(String date, String description, int points) {
        this.date = date;
        this.description = description;
        this.points = points;
    }

    public String getDate() { return date; }
    public String getDescription() { return description; }
    public int getPoints() { return points; }
}
