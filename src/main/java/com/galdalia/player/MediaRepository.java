package com.galdalia.player;

import android.arch.lifecycle.LiveData;

import com.galdalia.data.entity.Playlist;
import com.galdalia.data.entity.Track;

import java.util.List;

/**
 * Reads return LiveData, so callers observe results instead of getting them at once.
 * setFavoriteState and setMediaRank also report their outcome through LiveData, while the other
 * writes return nothing.
 */
public interface MediaRepository {
    LiveData<List<String>> getAlbums();

    LiveData<List<String>> getArtists();

    LiveData<Track> getCurrentItem();

    LiveData<List<Playlist>> getPlaylists();

    LiveData<List<String>> getGenres();

    LiveData<Track> getNowPlaying();

    /**
     * Yields a single Track, not a list.
     */
    LiveData<Track> getQueue();

    LiveData<List<Track>> getAllMediaFiles();

    LiveData<List<Track>> getMediaByAlbum(String album);

    LiveData<List<Track>> getMediaByFolder(String folder);

    LiveData<List<Track>> getGenreTracks(String genre);

    LiveData<Double> getMediaRank(long mediaId);

    LiveData<List<Track>> getMediaLibrary();

    LiveData<List<Track>> getPlaylistItems(String playlistName);

    LiveData<Double> getProgress(long start, long end);

    LiveData<List<Track>> searchMedia(String query);

    LiveData<Boolean> setFavoriteState(List<Track> tracks, boolean favorite);

    LiveData<Boolean> setMediaRank(Track track, double rank);

    void clearQueue();

    void createPlaylist(String name);

    void createPlaylistWithItems(String name, List<Track> tracks);

    void deletePlaylist(long playlistId);

    void deletePlaylist(String name);

    void deleteQueueItem(long queueId);

    void enqueueAll(List<Track> tracks);

    void insertMedia(Track track);

    void markPlayed(long mediaId);

    void moveToTop(long queueId);

    void removeMedia(long mediaId);

    void removeQueueItem(long queueId);

    void renamePlaylist(long playlistId, String name);

    void updateRank(Track track, double rank);
}
