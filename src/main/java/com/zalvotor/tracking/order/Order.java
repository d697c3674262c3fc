package com.zalvotor.tracking.order;

/**
 * An order as the order event reports it: its id and its total.
 */
public class Order {

    private final String id;

    /**
     * Stored as a double, so amounts carry binary rounding: 0.1 + 0.2 gives 0.30000000000000004.
     */
    private final double total;

    public Order(String id, double total) {
        this.id = id;
        this.total = total;
    }

    public String getId() {
        return id;
    }

    public double getTotal() {
        return total;
    }
}
