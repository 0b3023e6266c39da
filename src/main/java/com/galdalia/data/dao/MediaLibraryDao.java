/*
 * Declares the media-library data operations: observable LiveData lists of tracks and of string
 * values, synchronous inserts of one track or a list, id-based delete, restore and mark-deleted
 * calls, and lookups that take a single query string.
 */
package com.galdalia.data.dao;

import android.arch.lifecycle.LiveData;

import com.galdalia.data.entity.Track;

import java.util.List;

public interface MediaLibraryDao {
    LiveData<List<Track>> getAllMedia();

    LiveData<List<String>> getArtists();

    LiveData<List<String>> getGenres();

    LiveData<List<String>> getFolders();

    void insertMedia(Track track);

    void insertMediaList(List<Track> trackList);

    void deleteMediaById(long id);

    void restoreMediaById(long id);

    void markDeleted(long id);

    LiveData<List<Track>> searchMediaByFolder(String query);

    LiveData<List<Track>> searchMediaByArtist(String query);

    LiveData<List<Track>> searchMediaByGenre(String query);

    LiveData<List<String>> getAlbums();

    LiveData<List<Track>> searchMediaByAlbum(String album);

}
