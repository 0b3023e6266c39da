package com.galdalia.data.dao;

import android.arch.b.b.h;
import android.arch.b.b.i;
import android.arch.lifecycle.LiveData;

import com.galdalia.data.entity.Track;

import java.util.List;

/**
 * Every read below filters on del=0, so rows with any other del value stay in media_library but
 * never reach callers.
 */
public final class MediaLibraryDaoImpl implements MediaLibraryDao {
  final android.arch.b.b.f db;

  private final android.arch.b.b.c __insertionAdapterOfTrack;

  private final android.arch.b.b.b __updateAdapterOfTrack;

  private final i __preparedStmtOfDeleteMediaById;

  private final i __preparedStmtOfUnmarkDeleted;

  private final i __preparedStmtOfMarkDeleted;

  private final i __preparedStmtOfDeleteAll;

  public MediaLibraryDaoImpl(android.arch.b.b.f __db) {
    this.db = __db;
    this.__insertionAdapterOfTrack = new android.arch.b.b.c<Track>(__db) {
      @Override
      public String a() {
        // INSERT OR IGNORE skips a row that breaks a table constraint without raising an error,
        // and nullif(?, 0) stores NULL for id when trackId is 0; a trackId of 7 is stored as 7.
        return "INSERT OR IGNORE INTO `media_library`(`artist`,`genre`,`album`,`year`,`link`,`name`,`duration`,`folder`,`repeatCount`,`art`,`id`,`del`,`favorite`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?)";
      }

      @Override
      public void a(android.arch.b.a.f stmt, Track value) {
        // Placeholder numbers must follow the column list in the SQL above, not the field names; a
        // null String goes through the one-argument call instead.
        if (value.artist == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.artist);
        }
        if (value.album == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.album);
        }
        if (value.genre == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.genre);
        }
        if (value.composer == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.composer);
        }
        if (value.path == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.path);
        }
        if (value.title == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.title);
        }
        stmt.a(7, value.trackNumber);
        if (value.folder == null) {
          stmt.a(8);
        } else {
          stmt.a(8, value.folder);
        }
        stmt.a(9, value.year);
        if (value.art == null) {
          stmt.a(10);
        } else {
          stmt.a(10, value.art);
        }
        stmt.a(11, value.trackId);
        final int _tmp;
        // The boolean is stored as 1 or 0 and read back as true for any nonzero value.
        _tmp = value.flagged ? 1 : 0;
        stmt.a(12, _tmp);
        stmt.a(13, value.playCount);
      }
    };
    this.__updateAdapterOfTrack = new android.arch.b.b.b<Track>(__db) {
      @Override
      public String a() {
        // UPDATE OR ABORT stops this statement on a constraint conflict; the row is matched by the
        // same trackId that is written back to id.
        return "UPDATE OR ABORT `media_library` SET `artist` = ?,`genre` = ?,`album` = ?,`year` = ?,`link` = ?,`name` = ?,`duration` = ?,`folder` = ?,`repeatCount` = ?,`art` = ?,`id` = ?,`del` = ?,`favorite` = ? WHERE `id` = ?";
      }

      @Override
      public void a(android.arch.b.a.f stmt, Track value) {
        if (value.artist == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.artist);
        }
        if (value.album == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.album);
        }
        if (value.genre == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.genre);
        }
        if (value.composer == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.composer);
        }
        if (value.path == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.path);
        }
        if (value.title == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.title);
        }
        stmt.a(7, value.trackNumber);
        if (value.folder == null) {
          stmt.a(8);
        } else {
          stmt.a(8, value.folder);
        }
        stmt.a(9, value.year);
        if (value.art == null) {
          stmt.a(10);
        } else {
          stmt.a(10, value.art);
        }
        stmt.a(11, value.trackId);
        final int _tmp;
        _tmp = value.flagged ? 1 : 0;
        stmt.a(12, _tmp);
        stmt.a(13, value.playCount);
        // Placeholder 14 is the WHERE key, so a Track whose trackId has no row changes nothing.
        stmt.a(14, value.trackId);
      }
    };
    this.__preparedStmtOfDeleteMediaById = new i(__db) {
      @Override
      public String a() {
        final String _query = "delete from media_library where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUnmarkDeleted = new i(__db) {
      @Override
      public String a() {
        final String _query = "update media_library set del=1 where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkDeleted = new i(__db) {
      @Override
      public String a() {
        final String _query = "update media_library set del=0 where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new i(__db) {
      @Override
      public String a() {
        final String _query = "delete from media_library";
        return _query;
      }
    };
  }

  @Override
  public void insertMedia(Track playlistEntry) {
    // d() comes before the try, so e() in finally runs only once d() has succeeded; f() is reached
    // only when the insert did not throw.
    db.d();
    try {
      final android.arch.b.a.f _stmt = __insertionAdapterOfTrack.b();
      try {
        __insertionAdapterOfTrack.a(_stmt, playlistEntry);
        _stmt.b();
      } finally {
        // Runs on every path, including when binding or execution throws.
        __insertionAdapterOfTrack.a(_stmt);
      }
      db.f();
    } finally {
      db.e();
    }
  }

  @Override
  public void insertMediaList(List<Track> playlistEntryList) {
    db.d();
    try {
      // The whole list goes through one d()/f()/e() bracket, so one failing element skips f() for
      // all of them.
      __updateAdapterOfTrack.a(playlistEntryList);
      db.f();
    } finally {
      db.e();
    }
  }

  @Override
  public void deleteMediaById(long playlistId) {
    // The statement is obtained before d() and handed back after e(), both on every exit path.
    final android.arch.b.a.f _stmt = __preparedStmtOfDeleteMediaById.b();
    db.d();
    try {
      _stmt.a(1, playlistId);
      _stmt.a();
      db.f();
    } finally {
      db.e();
      __preparedStmtOfDeleteMediaById.a(_stmt);
    }
  }

  @Override
  public void unmarkDeleted(long playlistId) {
    final android.arch.b.a.f _stmt = __preparedStmtOfUnmarkDeleted.b();
    db.d();
    try {
      _stmt.a(1, playlistId);
      _stmt.a();
      db.f();
    } finally {
      db.e();
      __preparedStmtOfUnmarkDeleted.a(_stmt);
    }
  }

  @Override
  public void markDeleted(long playlistId) {
    final android.arch.b.a.f _stmt = __preparedStmtOfMarkDeleted.b();
    db.d();
    try {
      _stmt.a(1, playlistId);
      _stmt.a();
      db.f();
    } finally {
      db.e();
      __preparedStmtOfMarkDeleted.a(_stmt);
    }
  }

  @Override
  public LiveData<List<Track>> getAllMedia() {
    // No arguments, so the statement is created with zero slots.
    final String _sql = "select * from media_library where del=0";
    final h _statement = h.a(_sql, 0);
    return new SongsLiveData(this, _statement).b;
  }

  @Override
  public LiveData<List<Track>> searchMedia(String folder) {
    final String _sql = "select * from media_library where folder=? and del=0";
    final h _statement = h.a(_sql, 1);
    int _argIndex = 1;
    // Null and non-null arguments take different binding paths; if NULL ends up bound, folder=?
    // matches nothing, because NULL never equals a value in SQL.
    if (folder == null) {
      _statement.e[_argIndex] = 1;
    } else {
      _statement.a(_argIndex, folder);
    }
    return new ByFolderLiveData(this, _statement).b;
  }

  @Override
  public LiveData<List<Track>> searchMediaByAlbum(String artist) {
    final String _sql = "select * from media_library where artist=? and del=0";
    final h _statement = h.a(_sql, 1);
    int _argIndex = 1;
    if (artist == null) {
      _statement.e[_argIndex] = 1;
    } else {
      _statement.a(_argIndex, artist);
    }
    return new ByArtistLiveData(this, _statement).b;
  }

  @Override
  public LiveData<List<Track>> searchMediaByGenre(String genre) {
    final String _sql = "select * from media_library where genre=? and del=0";
    final h _statement = h.a(_sql, 1);
    int _argIndex = 1;
    if (genre == null) {
      _statement.e[_argIndex] = 1;
    } else {
      _statement.a(_argIndex, genre);
    }
    return new ByGenreLiveData(this, _statement).b;
  }

  @Override
  public LiveData<List<String>> getAlbums() {
    // Group by yields one row per distinct value among non-deleted rows, and all NULLs form a
    // single group.
    final String _sql = "select genre from media_library where del=0 group by genre";
    final h _statement = h.a(_sql, 0);
    return new GenresLiveData(this, _statement).b;
  }

  @Override
  public LiveData<List<String>> getArtists() {
    final String _sql = "select artist from media_library where del=0 group by artist";
    final h _statement = h.a(_sql, 0);
    return new ArtistsLiveData(this, _statement).b;
  }

  @Override
  public LiveData<List<String>> getGenres() {
    final String _sql = "select folder from media_library where del=0 group by folder";
    final h _statement = h.a(_sql, 0);
    return new FoldersLiveData(this, _statement).b;
  }
}
