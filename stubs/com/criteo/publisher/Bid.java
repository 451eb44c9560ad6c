// Stand-in for Criteo's Bid: the answer to a bid request, with its price (CPM in USD).
package com.criteo.publisher;

public class Bid {
    private final double price;

    Bid(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }
}
