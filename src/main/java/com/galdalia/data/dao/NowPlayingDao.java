/*
 * Declares access to the now-playing record: a one-shot track read, a LiveData view of the same,
 * clearing, id lookup and insertion.
 */
package com.galdalia.data.dao;

import android.arch.lifecycle.LiveData;

import com.galdalia.data.entity.NowPlaying;
import com.galdalia.data.entity.Track;

public interface NowPlayingDao {
    Track getNowPlaying();

    LiveData<Track> observeNowPlaying();

    int clearNowPlaying();

    long getNowPlayingId();

    long insertNowPlaying(NowPlaying nowPlaying);

}
