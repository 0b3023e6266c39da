package com.galdalia.data.dao;

import android.arch.lifecycle.LiveData;

import com.galdalia.data.entity.Track;

import java.util.List;

/**
 * Read queries return LiveData for observers. Writes return nothing.
 */
public interface MediaLibraryDao {
    LiveData<List<Track>> getAllMedia();

    LiveData<List<String>> getArtists();

    LiveData<List<String>> getAlbums();

    LiveData<List<String>> getGenres();

    void insertMedia(Track track);

    void insertMediaList(List<Track> trackList);

    void deleteMediaById(long id);

    void restoreMediaById(long track);

    void toggleFavorite(long id);

    LiveData<List<Track>> searchMedia(String query);

    LiveData<List<Track>> searchMediaByAlbum(String query);

    LiveData<List<Track>> searchMediaByGenre(String query);

    LiveData<List<String>> getAlbumNames();

    LiveData<List<Track>> searchMediaInAlbum(String album);

}
