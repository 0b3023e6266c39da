package com.galdalia.data.entity;

public final class QueueItem {
    public final long mediaFileId;

    /**
     * Rank and id can change; media file id and timestamp are fixed.
     */
    public double rank;

    public long id;

    public final long timestamp;

    public QueueItem(long mediaFileId, double rank) {
        // Starts at id 0, stamped with the current wall-clock time in milliseconds.
        this(mediaFileId,rank,0,System.currentTimeMillis());
    }

    public QueueItem(long mediaFileId, double rank, long id, long timestamp) {
        this.mediaFileId = mediaFileId;
        this.rank = rank;
        this.id = id;
        this.timestamp = timestamp;
    }

}
