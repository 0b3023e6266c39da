package com.galdalia.data.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads column 0 of whatever single-column query it was given.
 */
final class ArtistsLiveData extends android.arch.lifecycle.b {
  final MediaLibraryDaoImpl dao;

  final android.arch.b.b.h query;

  private android.arch.b.b.d.b observer;

  ArtistsLiveData(MediaLibraryDaoImpl dao, android.arch.b.b.h query) {
    super();
    this.dao = dao;
    this.query = query;
  }

  private List<String> loadArtists() {
    // Registered only on the first load, so reloads add no second observer.
    if (observer == null) {
      observer = new ArtistsObserver(this, "media_library");
      dao.db.c.a(observer);
    }
    final Cursor _cursor = dao.db.a(query);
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
  protected Object b() {
    return loadArtists();
  }

  @Override
  protected void finalize() {
    query.b();
  }
}
