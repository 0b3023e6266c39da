/*
 * Pairs a play status code with a track; the track may be null.
 */
package com.galdalia.data;

import com.galdalia.data.entity.Track;

public final class PlayerState {
    /**
     * The PlayMode default here is always replaced by the status passed to the only constructor.
     */
    public int status = PlayMode.getDefault();

    public Track media;

    public PlayerState(int status, Track media) {
        super();
        this.status = status;
        this.media = media;
    }

}
