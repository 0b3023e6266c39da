package com.galdalia.player;

import android.support.v4.media.session.MediaSessionCompat;

import com.galdalia.data.PlayerStateLiveData;
import com.galdalia.data.entity.Track;

public interface MusicPlayer {
    boolean addToQueue(Track track);

    int getDuration();

    MediaSessionCompat getMediaSession();

    PlayerStateLiveData getNowPlayingQueue();

    int getPosition();

    boolean isPlaying();

    void pause();

    void play();

    /**
     * Takes an int, so MediaSessionController narrows its long position before calling this.
     */
    void seekTo(int position);

    void skipToNext();

    void skipToPrevious();

    void stop();
}
