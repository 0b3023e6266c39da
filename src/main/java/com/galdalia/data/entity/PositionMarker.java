package com.galdalia.data.entity;

public final class PositionMarker {
    public final long timestamp;

    public final long position;

    public final long flags;

    /**
     * Private, so every marker is built through the three-argument constructor.
     */
    private PositionMarker(long timestamp, long position) {
        this.timestamp = timestamp;
        this.position = position;
        // Flags are always 0; no constructor sets them.
        flags = 0;
    }

    // The byte argument is not used.
    public PositionMarker(long timestamp, long position, byte unused) {
        this(timestamp, position);
    }
}
