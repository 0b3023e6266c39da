/*
 * Maps the folder-bound query into Track objects whenever the live data computes. A
 * ByFolderObserver on media_library is registered during the first computation. From then on, any
 * write to that table invalidates the data, and the whole list is rebuilt from the same bound
 * query. The query object is released back to its pool only in finalize.
 */
package com.galdalia.data.dao;

import android.database.Cursor;

import com.galdalia.data.entity.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds non-deleted tracks of one folder, with the folder bound into the query once by
 * searchMediaByFolder.
 */
final class ByFolderLiveData extends android.arch.lifecycle.ComputableLiveData {
  final MediaLibraryDaoImpl dao;

  final android.arch.persistence.room.RoomSQLiteQuery query;

  /**
   * Stays null until loadByFolder first runs. Holding it strongly matters because addWeakObserver
   * keeps only a weak reference.
   */
  private android.arch.persistence.room.InvalidationTracker.Observer observer;

  ByFolderLiveData(MediaLibraryDaoImpl dao, android.arch.persistence.room.RoomSQLiteQuery query) {
    super();
    this.dao = dao;
    this.query = query;
  }

  private List<Track> loadByFolder() {
    // The null check makes registration happen once, although this method runs again on every
    // invalidation.
    if (observer == null) {
      observer = new ByFolderObserver(this,  "media_library");
      dao.db.getInvalidationTracker().addWeakObserver(observer);
    }
    // The same RoomSQLiteQuery, with its folder argument, is reused on each run. A null folder was
    // bound as NULL, and folder = NULL never matches in SQL, so that case yields no rows.
    final Cursor _cursor = dao.db.query(query);
    try {
      // Column positions are resolved by name on each run; a column absent from media_library
      // throws IllegalArgumentException here.
      final int _cursorIndexOfArtist = _cursor.getColumnIndexOrThrow("artist");
      final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
      final int _cursorIndexOfAlbum = _cursor.getColumnIndexOrThrow("album");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfFolder = _cursor.getColumnIndexOrThrow("folder");
      final int _cursorIndexOfRepeatCount = _cursor.getColumnIndexOrThrow("repeatCount");
      final int _cursorIndexOfArt = _cursor.getColumnIndexOrThrow("art");
      final int _cursorIndexOfTrackId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("del");
      final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
      // The list is sized from the row count; zero rows gives an empty list.
      final List<Track> _result = new ArrayList<Track>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Track _item;
        final String _tmpArtist;
        _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
        final String _tmpGenre;
        _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
        final String _tmpAlbum;
        _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
        final String _tmpYear;
        _tmpYear = _cursor.getString(_cursorIndexOfYear);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final String _tmpFolder;
        _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
        final int _tmpRepeatCount;
        _tmpRepeatCount = _cursor.getInt(_cursorIndexOfRepeatCount);
        final String _tmpArt;
        _tmpArt = _cursor.getString(_cursorIndexOfArt);
        final long _tmpTrackId;
        _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
        final boolean _tmpDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDeleted);
        // Converts the stored integer flag: 0 gives false and 1 gives true, as does any other
        // nonzero value.
        _tmpDeleted = _tmp != 0;
        final int _tmpFavorite;
        _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite);
        // path is read from the link column and the title from name, and they are passed first as
        // the Track constructor expects.
        _item = new Track(_tmpPath,_tmpName,_tmpDuration,_tmpArtist,_tmpGenre,_tmpAlbum,_tmpFolder,_tmpYear,_tmpRepeatCount,_tmpArt,_tmpTrackId,_tmpDeleted,_tmpFavorite);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  protected Object compute() {
    return loadByFolder();
  }

  @Override
  protected void finalize() {
    // Gives the query back to Room's pool when the garbage collector finalizes this object.
    query.release();
  }
}
