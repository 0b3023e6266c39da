package com.galdalia.data.entity;

public final class Range {
    public final long offset;
    public final long length;

    public Range(long length) {
        super();
        // The offset is always 0; only the length comes from the caller.
        offset=0;
        this.length = length;

    }


}
