package com.galdalia.data.entity;

public final class Snapshot {
    public final long key;

    /**
     * Volume and position can change; key and timestamp are fixed.
     */
    public double volume;

    public long position;

    public final long timestamp;

    public Snapshot(long key, double volume) {
        // Starts at position 0, stamped with the current wall-clock time in milliseconds.
        this(key,volume,0,System.currentTimeMillis());
    }

    public Snapshot(long key, double volume, long position, long timestamp) {
        this.key = key;
        this.volume = volume;
        this.position = position;
        this.timestamp = timestamp;
    }

}
