/*
 * Backs the LiveData returned by MediaQueueDaoImpl.getQueueItems. Each compute runs the stored
 * queue query on the DAO's database and turns every row into a Track, keeping the query's rank
 * order. On the first compute it registers a QueueObserver on media_queue and media_library. A
 * change to either table then invalidates this object, and compute runs again with the same query
 * object. That query is held for the whole life of this object and released only in finalize.
 */
package com.galdalia.data.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.galdalia.data.entity.Track;

import java.util.ArrayList;
import java.util.List;

final class QueueLiveData extends ComputableLiveData<List<Track>> {

    QueueLiveData(MediaQueueDaoImpl dao, RoomSQLiteQuery query) {
        super();
        this.dao = dao;
        this.query = query;
    }

    private InvalidationTracker.Observer observer;

    final RoomSQLiteQuery query;

    final MediaQueueDaoImpl dao;

    @Override
    protected final List<Track> compute() {
        // The observer is created and registered only once, on the first compute. addWeakObserver
        // holds it weakly, so this field is what keeps it alive while this object exists.
        if (observer == null) {
            observer = new QueueObserver(this, "media_queue", "media_library");
            dao.__db.getInvalidationTracker().addWeakObserver(observer);
        }
        // Every compute reuses the one query object, with no arguments to rebind.
        final Cursor cursor = dao.__db.query(query);
        List<Track> items;
        try {
            int artistIndex = cursor.getColumnIndexOrThrow("artist");
            int genreIndex = cursor.getColumnIndexOrThrow("genre");
            int albumIndex = cursor.getColumnIndexOrThrow("album");
            int yearIndex = cursor.getColumnIndexOrThrow("year");
            int pathIndex = cursor.getColumnIndexOrThrow("link");
            int titleIndex = cursor.getColumnIndexOrThrow("name");
            int durationIndex = cursor.getColumnIndexOrThrow("duration");
            int folderIndex = cursor.getColumnIndexOrThrow("folder");
            int repeatCountIndex = cursor.getColumnIndexOrThrow("repeatCount");
            int artIndex = cursor.getColumnIndexOrThrow("art");
            // id resolves to media_library.id, because the query selects only media_library
            // columns.
            int trackIdIndex = cursor.getColumnIndexOrThrow("id");
            int deletedIndex = cursor.getColumnIndexOrThrow("del");
            int favoriteIndex = cursor.getColumnIndexOrThrow("favorite");
            // Sized from the row count. With an empty queue the loop never runs and an empty list,
            // not null, is returned.
            items = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // A queue row without a matching library row comes back from the left join with
                // NULL library columns, and getString returns null for those.
                String artist = cursor.getString(artistIndex);
                String genre;
                genre = cursor.getString(genreIndex);
                String album;
                album = cursor.getString(albumIndex);
                String year;
                year = cursor.getString(yearIndex);
                String path;
                path = cursor.getString(pathIndex);
                String title;
                title = cursor.getString(titleIndex);
                int duration;
                duration = cursor.getInt(durationIndex);
                String folder;
                folder = cursor.getString(folderIndex);
                int repeatCount;
                repeatCount = cursor.getInt(repeatCountIndex);
                String art;
                art = cursor.getString(artIndex);
                long trackId;
                trackId = cursor.getLong(trackIdIndex);
                boolean deleted;
                int tmp;
                tmp = cursor.getInt(deletedIndex);
                // del is stored as an integer; any non-zero value reads as deleted.
                deleted = tmp != 0;
                int favorite;
                favorite = cursor.getInt(favoriteIndex);
                Track track;
                track = new Track(path, title, duration, artist, genre, album, folder, year, repeatCount, art, trackId, deleted, favorite);
                items.add(track);
            }
        } finally {
            // Closed in finally so the cursor is freed even when a column lookup throws.
            cursor.close();
        }
        return items;
    }

    @Override
    protected final void finalize() {
        // Released here and not after each compute, because every recompute needs the same query.
        query.release();
    }
}
