/*
 * Reads only column 0 of each row as a string, so it serves both the genre query and getAlbums'
 * album query. The first load registers an observer on media_library so that any change reruns the
 * query.
 */
package com.galdalia.data.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

final class GenresLiveData extends android.arch.lifecycle.ComputableLiveData {
  final MediaLibraryDaoImpl dao;

  final android.arch.persistence.room.RoomSQLiteQuery query;

  /**
   * Field reference that keeps the weakly registered GenresObserver alive; it is null until the
   * first load.
   */
  private android.arch.persistence.room.InvalidationTracker.Observer observer;

  GenresLiveData(MediaLibraryDaoImpl dao, android.arch.persistence.room.RoomSQLiteQuery query) {
    super();
    this.dao = dao;
    this.query = query;
  }

  private List<String> loadGenres() {
    if (observer == null) {
      observer = new GenresObserver(this,  "media_library");
      dao.db.getInvalidationTracker().addWeakObserver(observer);
    }
    final Cursor _cursor = dao.db.query(query);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  protected Object compute() {
    return loadGenres();
  }

  @Override
  protected void finalize() {
    query.release();
  }
}
