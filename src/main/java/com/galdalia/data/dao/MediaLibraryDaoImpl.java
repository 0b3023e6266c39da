/*
 * Implements media-library access over a Room database, with all SQL aimed at the media_library
 * table. Each write method opens its own transaction and uses either an insertion adapter, an
 * update adapter or a reusable prepared statement. markDeleted and restoreMediaById only flip the
 * del flag, while deleteMediaById removes the row. Read methods acquire a pooled RoomSQLiteQuery,
 * bind any argument once, and wrap it in one of the package's ComputableLiveData classes. That
 * wrapper reruns the query on table changes and releases the query when it is finalized.
 */
package com.galdalia.data.dao;

import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.lifecycle.LiveData;

import com.galdalia.data.entity.Track;

import java.util.List;

public final class MediaLibraryDaoImpl implements MediaLibraryDao {
  /**
   * Package-visible so that the live data classes can run their queries and register observers on
   * this same database.
   */
  final android.arch.persistence.room.RoomDatabase db;

  /**
   * Writes one Track as a new row. insertMedia uses it, and insertMediaList uses it for tracks
   * that match no existing row.
   */
  private final android.arch.persistence.room.EntityInsertionAdapter __insertionAdapterOfTrack;

  /**
   * Rewrites every column of the row whose id equals the track's trackId. Its handle result is the
   * number of rows changed, which insertMediaList relies on.
   */
  private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter __updateAdapterOfTrack;

  /**
   * Compiled statements kept for reuse: acquire hands one out, and release in each method's
   * finally block lets the next call reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMediaById;

  private final SharedSQLiteStatement __preparedStmtOfUnmarkDeleted;

  private final SharedSQLiteStatement __preparedStmtOfMarkDeleted;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MediaLibraryDaoImpl(android.arch.persistence.room.RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfTrack = new android.arch.persistence.room.EntityInsertionAdapter<Track>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a trackId of 0 into NULL, while a trackId of 42 is written as 42. OR
        // IGNORE skips a row that breaks a constraint without throwing.
        return "INSERT OR IGNORE INTO `media_library`(`artist`,`genre`,`album`,`year`,`link`,`name`,`duration`,`folder`,`repeatCount`,`art`,`id`,`del`,`favorite`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Track value) {
        // Placeholders are 1-based and follow the column list above. Each null string field binds
        // SQL NULL explicitly instead of going to bindString.
        if (value.artist == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.artist);
        }
        if (value.genre == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.genre);
        }
        if (value.album == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.album);
        }
        if (value.year == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.year);
        }
        if (value.path == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.path);
        }
        if (value.title == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.title);
        }
        // duration, repeatCount and favorite are ints and are widened to long by bindLong.
        stmt.bindLong(7, value.duration);
        if (value.folder == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.folder);
        }
        stmt.bindLong(9, value.repeatCount);
        if (value.art == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.art);
        }
        stmt.bindLong(11, value.trackId);
        final int _tmp;
        // The boolean is stored as 1 or 0, matching the del=0 and del=1 tests used by the queries
        // and prepared statements.
        _tmp = value.deleted ? 1 : 0;
        stmt.bindLong(12, _tmp);
        stmt.bindLong(13, value.favorite);
      }
    };
    this.__updateAdapterOfTrack = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<Track>(__db) {
      @Override
      public String createQuery() {
        // id appears in both SET and WHERE; it is set to the same value it is matched on, so the
        // row keeps its key.
        return "UPDATE OR ABORT `media_library` SET `artist` = ?,`genre` = ?,`album` = ?,`year` = ?,`link` = ?,`name` = ?,`duration` = ?,`folder` = ?,`repeatCount` = ?,`art` = ?,`id` = ?,`del` = ?,`favorite` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Track value) {
        if (value.artist == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.artist);
        }
        if (value.genre == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.genre);
        }
        if (value.album == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.album);
        }
        if (value.year == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.year);
        }
        if (value.path == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.path);
        }
        if (value.title == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.title);
        }
        stmt.bindLong(7, value.duration);
        if (value.folder == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.folder);
        }
        stmt.bindLong(9, value.repeatCount);
        if (value.art == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.art);
        }
        stmt.bindLong(11, value.trackId);
        final int _tmp;
        _tmp = value.deleted ? 1 : 0;
        stmt.bindLong(12, _tmp);
        stmt.bindLong(13, value.favorite);
        // Index 14 fills the WHERE clause with the same trackId that index 11 wrote, so only the
        // row with that id changes.
        stmt.bindLong(14, value.trackId);
      }
    };
    // Removes the row outright, unlike the del=1 update of markDeleted.
    this.__preparedStmtOfDeleteMediaById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from media_library where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkDeleted = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update media_library set del=1 where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUnmarkDeleted = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update media_library set del=0 where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from media_library";
        return _query;
      }
    };
  }

  @Override
  public void insertMedia(Track track) {
    // beginTransaction comes before the try, so endTransaction in finally runs only once it has
    // succeeded; setTransactionSuccessful is reached only when the insert did not throw.
    db.beginTransaction();
    try {
      __insertionAdapterOfTrack.insert(track);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertMediaList(List<Track> trackList) {
    db.beginTransaction();
    try {
      // The whole list goes through one transaction, so one failing element skips
      // setTransactionSuccessful for all of them. A track whose id has a row is updated there; any other track is inserted.
      for (Track track : trackList) {
        // For example, with a row at id 5, a track with trackId 5 updates one row and is not
        // inserted. A track with trackId 0, when no row has id 0, updates none and is then
        // inserted with a NULL id through nullif.
        if (__updateAdapterOfTrack.handle(track) == 0) {
          __insertionAdapterOfTrack.insert(track);
        }
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteMediaById(long id) {
    // The statement is obtained before beginTransaction and handed back after endTransaction, both on
    // every exit path.
    final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMediaById.acquire();
    db.beginTransaction();
    try {
      _stmt.bindLong(1, id);
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteMediaById.release(_stmt);
    }
  }

  @Override
  public void markDeleted(long id) {
    // Soft delete: the row stays in the table with del=1, so it drops out of every del=0 query,
    // and restoreMediaById can bring it back.
    final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfMarkDeleted.acquire();
    db.beginTransaction();
    try {
      _stmt.bindLong(1, id);
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfMarkDeleted.release(_stmt);
    }
  }

  @Override
  public void restoreMediaById(long id) {
    // Sets del back to 0 for the given id. An id with no row changes nothing and raises no error.
    final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfUnmarkDeleted.acquire();
    db.beginTransaction();
    try {
      _stmt.bindLong(1, id);
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfUnmarkDeleted.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Track>> getAllMedia() {
    // The query has no placeholders, so the pooled query is acquired with an argument count of 0.
    final String _sql = "select * from media_library where del=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new SongsLiveData(this, _statement).getLiveData();
  }

  @Override
  public LiveData<List<Track>> searchMediaByFolder(String folder) {
    final String _sql = "select * from media_library where folder=? and del=0";
    // One placeholder. A null folder binds NULL, and because folder = NULL is never true in SQL,
    // the resulting list is empty.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (folder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folder);
    }
    // Only the LiveData is returned; the ByFolderLiveData behind it keeps the bound query until it
    // is finalized.
    return new ByFolderLiveData(this, _statement).getLiveData();
  }

  @Override
  public LiveData<List<Track>> searchMediaByArtist(String artist) {
    final String _sql = "select * from media_library where artist=? and del=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (artist == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, artist);
    }
    return new ByArtistLiveData(this, _statement).getLiveData();
  }

  @Override
  public LiveData<List<Track>> searchMediaByGenre(String genre) {
    final String _sql = "select * from media_library where genre=? and del=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (genre == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, genre);
    }
    return new ByGenreLiveData(this, _statement).getLiveData();
  }

  @Override
  public LiveData<List<String>> getGenres() {
    // group by yields one row per distinct genre among non-deleted tracks. For example, genres
    // Rock, Rock and Jazz give two rows, and tracks without a genre share one NULL row.
    final String _sql = "select genre from media_library where del=0 group by genre";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new GenresLiveData(this, _statement).getLiveData();
  }

  @Override
  public LiveData<List<String>> getArtists() {
    final String _sql = "select artist from media_library where del=0 group by artist";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ArtistsLiveData(this, _statement).getLiveData();
  }

  @Override
  public LiveData<List<String>> getFolders() {
    final String _sql = "select folder from media_library where del=0 group by folder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new FoldersLiveData(this, _statement).getLiveData();
  }

  @Override
  public LiveData<List<String>> getAlbums() {
    final String _sql = "select album from media_library where del=0 group by album";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // GenresLiveData only reads the first column as a string, so it serves this album query
    // unchanged.
    return new GenresLiveData(this, _statement).getLiveData();
  }

  @Override
  public LiveData<List<Track>> searchMediaByAlbum(String album) {
    final String _sql = "select * from media_library where album=? and del=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (album == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, album);
    }
    // ByGenreLiveData maps whatever rows its query returns into Track objects, so it also serves
    // this album-filtered query.
    return new ByGenreLiveData(this, _statement).getLiveData();
  }
}
