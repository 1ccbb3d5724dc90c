package com.lorrorel.myumobile.model;

/** An amount of a balance (money, MB, minutes, ...); equal to another amount or a number of the same value. */
public final class BalanceAmount {
    private final double value;

    public BalanceAmount(double value) {
        this.value = value;
    }

    public final double getValue() {
        return value;
    }

    public final BalanceAmount plus(BalanceAmount other) {
        return new BalanceAmount(value + other.value);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof BalanceAmount) return Double.compare(value, ((BalanceAmount) other).value) == 0;
        return other instanceof Number && Double.compare(value, ((Number) other).doubleValue()) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }

    @Override
    public String toString() {
        return "BalanceAmount(value=" + value + ")";
    }
}
