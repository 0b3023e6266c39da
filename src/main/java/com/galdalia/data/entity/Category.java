package com.galdalia.data.entity;

public final class Category {
    public final String label;
    public final long weight;


    public Category(String label) {
        // A category without a weight gets weight 0.
        this(label, 0);
    }

    public Category(String label, long weight) {
        super();
        this.label = label;
        this.weight = weight;
    }
}
