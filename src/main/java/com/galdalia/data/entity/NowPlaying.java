package com.galdalia.data.entity;

public final class NowPlaying {
    public final long id;
    public final long queueId;

    public NowPlaying(long queueId) {
        super();
        // The id is always 0; only the queue id comes from the caller.
        id=0;
        this.queueId = queueId;

    }


}
