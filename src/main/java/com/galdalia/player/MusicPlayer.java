/*
 * Playback contract used by the session callbacks: load a track, control play, pause, stop, seek
 * and skip, and read the position, duration, state and media session.
 */
package com.galdalia.player;

import android.support.v4.media.session.MediaSessionCompat;

import com.galdalia.data.PlayerStateLiveData;
import com.galdalia.data.entity.Track;

public interface MusicPlayer {
    boolean loadTrack(Track track);

    int getDuration();

    MediaSessionCompat getMediaSession();

    PlayerStateLiveData getPlayerState();

    int getPosition();

    boolean isPlaying();

    void pause();

    void play();

    void seekTo(int position);

    void skipToNext();

    void skipToPrevious();

    void stop();
}
