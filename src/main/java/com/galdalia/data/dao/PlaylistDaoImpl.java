package com.galdalia.data.dao;

import android.arch.b.b.c;
import android.arch.b.b.f;
import android.arch.b.b.h;
import android.arch.b.b.i;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.b;
import android.database.Cursor;

import com.galdalia.data.entity.Category;
import com.galdalia.data.entity.PositionMarker;
import com.galdalia.data.entity.Track;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room-style access to media_playlist, which holds the playlists, and media_playlist_data, which
 * links tracks to playlists.
 */
public final class PlaylistDaoImpl implements PlaylistDao {
    private final f __db;
    private final c __insertionAdapterOfCategory;
    private final c __insertionAdapterOfPositionMarker;
    private final i __preparedStmtOfDeletePlaylist;
    private final i __preparedStmtOfDeleteMediaFromPlaylist;

    public PlaylistDaoImpl(f db) {
        this.__db = db;
        this.__insertionAdapterOfCategory = new c<Category>(db) {
            @Override
            public String a() {
                // nullif(?, 0) stores NULL for an id of 0. INSERT OR IGNORE skips a conflicting
                // row instead of raising an error.
                return "INSERT OR IGNORE INTO `" + "media_playlist" + "`(`" + "name" + "`,`" + "id" + "`) VALUES (?,nullif(?, 0))";
            }

            @Override
            public void a(android.arch.b.a.f stmt, Category value) {
                // A null name is bound as SQL NULL rather than passed to the string binder.
                if (value.name == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.name);
                }
                stmt.a(2, value.id);
            }
        };
        this.__insertionAdapterOfPositionMarker = new c<PositionMarker>(db) {
            @Override
            public String a() {
                // The column order media_file_id, media_playlist_id, id matches bind indexes 1, 2
                // and 3 below.
                return "INSERT OR IGNORE INTO `" + "media_playlist_data" + "`(`" + "media_file_id" + "`,`" + "media_playlist_id" + "`,`" + "id" + "`) VALUES (?,?,nullif(?, 0))";
            }

            @Override
            public void a(android.arch.b.a.f stmt, PositionMarker value) {
                stmt.a(1, value.mediaFileId);
                stmt.a(2, value.playlistId);
                stmt.a(3, value.id);
            }
        };
        this.__preparedStmtOfDeletePlaylist = new i(db) {
            @Override
            public String a() {
                String _query = "delete from media_playlist where name =?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteMediaFromPlaylist = new i(db) {
            @Override
            public String a() {
                // The subquery resolves the name to at most one playlist id. With no match it
                // yields NULL, and "= NULL" matches nothing, so nothing is deleted. If several
                // playlists share the name, only one of their ids is used.
                String _query =
                        "delete from media_playlist_data where media_file_id =? and media_playlist_id = (select id from media_playlist where name=? limit 1)";
                return _query;
            }
        };
    }

    @Override
    public long insertPlaylist(Category p) {
        this.__db.d();
        try {
            final long _result = this.__insertionAdapterOfCategory.a(p);
            this.__db.f();
            return _result;
        } finally {
            this.__db.e();
        }
    }

    @Override
    public long insertPlaylistEntry(PositionMarker e) {
        // e() in finally runs on every path. f() runs only when the insert did not throw.
        this.__db.d();
        try {
            final long _result = this.__insertionAdapterOfPositionMarker.a(e);
            this.__db.f();
            return _result;
        } finally {
            this.__db.e();
        }
    }

    @Override
    public LiveData<List<Category>> getPlaylists() {
        final String _sql = "select * from media_playlist";
        final h _statement = h.a(_sql, 0);
        return new PlaylistsLiveData(_statement).b;
    }

    @Override
    public LiveData<List<Track>> getPlaylistMediaFiles(String playlistName) {
        // The where on media_playlist.name drops rows whose playlist is missing, so that join acts
        // as an inner join. A link whose library row is missing still returns a row, with NULL
        // library columns.
        final String _sql = "select media_library.* from media_playlist_data left join media_library on media_playlist_data.media_file_id = media_library.id left join media_playlist on media_playlist.id = media_playlist_data.media_playlist_id where media_playlist.name = ?";
        final h _statement = h.a(_sql, 1);
        int _argIndex = 1;
        // SQL "name = NULL" is never true, so a null playlistName yields an empty list.
        if (playlistName == null) {
            // bind NULL
            _statement.e[_argIndex] = 1;
        } else {
            _statement.a(_argIndex, playlistName);
        }
        return new PlaylistMediaFilesLiveData(_statement).b;
    }

    @Override
    public void deleteMediaFromPlaylist(long mediaFileId, String pName) {
        // The statement taken here is handed back in finally, even when the delete throws.
        final android.arch.b.a.f _stmt = this.__preparedStmtOfDeleteMediaFromPlaylist.b();
        this.__db.d();
        try {
            int _argIndex = 1;
            _stmt.a(_argIndex, mediaFileId);
            _argIndex = 2;
            if (pName == null) {
                _stmt.a(_argIndex);
            } else {
                _stmt.a(_argIndex, pName);
            }
            _stmt.a();
            this.__db.f();
        } finally {
            this.__db.e();
            this.__preparedStmtOfDeleteMediaFromPlaylist.a(_stmt);
        }
    }

    @Override
    public long getPlaylistId(String pName) {
        // Returns 0 when no playlist matches. When several share the name, the first row SQLite
        // returns wins.
        final String _sql = "select id from media_playlist where name=?";
        final h _statement = h.a(_sql, 1);
        int _argIndex = 1;
        if (pName == null) {
            // bind NULL
            _statement.e[_argIndex] = 1;
        } else {
            _statement.a(_argIndex, pName);
        }
        final Cursor _cursor = this.__db.a(_statement);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }

    @Override
    public int deletePlaylist(String pName) {
        // "name = NULL" matches no row, so a null pName deletes nothing.
        final android.arch.b.a.f _stmt = this.__preparedStmtOfDeletePlaylist.b();
        this.__db.d();
        try {
            int _argIndex = 1;
            if (pName == null) {
                _stmt.a(_argIndex);
            } else {
                _stmt.a(_argIndex, pName);
            }
            final int _result = _stmt.a();
            this.__db.f();
            return _result;
        } finally {
            this.__db.e();
            this.__preparedStmtOfDeletePlaylist.a(_stmt);
        }
    }

    /**
     * LiveData over every media_playlist row. The statement stays with the wrapper and is reused
     * on each recompute.
     */
    private final class PlaylistsLiveData extends b<List<Category>> {
        private android.arch.b.b.d.b observer;

        final h query;

        PlaylistsLiveData(h _statement) {
            this.query = _statement;
        }

        @Override
        protected List<Category> b() {
            if (observer == null) {
                // Recompute whenever the queried table changes
                this.observer = new android.arch.b.b.d.b("media_playlist") {
                    @Override
                    public void a(Set<String> tables) {
                        PlaylistsLiveData.this.a();
                    }
                };
                __db.c.a(observer);
            }
            final Cursor _cursor = __db.a(query);
            try {
                // The variables named Label and Weight hold the name and id columns, which are
                // passed to Category in that order.
                final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("name");
                final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("id");
                // getCount() only sizes the list. An empty table gives an empty list, never null.
                final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final Category _item;
                    final String _tmpLabel;
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                    final long _tmpWeight;
                    _tmpWeight = _cursor.getLong(_cursorIndexOfWeight);
                    _item = new Category(_tmpLabel,_tmpWeight);
                    _result.add(_item);
                }
                return _result;
            } finally {
                _cursor.close();
            }
        }

        @Override
        protected void finalize() {
            query.b();
        }
    }

    /**
     * LiveData over one playlist's tracks, observing all three joined tables.
     */
    private final class PlaylistMediaFilesLiveData extends b<List<Track>> {
        private android.arch.b.b.d.b observer;

        final h query;

        PlaylistMediaFilesLiveData(h _statement) {
            this.query = _statement;
        }

        @Override
        protected List<Track> b() {
            if (observer == null) {
                // Recompute whenever one of the queried tables changes
                this.observer = new android.arch.b.b.d.b("media_playlist_data", "media_library", "media_playlist") {
                    @Override
                    public void a(Set<String> tables) {
                        PlaylistMediaFilesLiveData.this.a();
                    }
                };
                __db.c.a(observer);
            }
            final Cursor _cursor = __db.a(query);
            try {
                final int _cursorIndexOfArtist = _cursor.getColumnIndexOrThrow("artist");
                final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
                final int _cursorIndexOfAlbum = _cursor.getColumnIndexOrThrow("album");
                final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
                final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
                final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
                final int _cursorIndexOfFolder = _cursor.getColumnIndexOrThrow("folder");
                final int _cursorIndexOfRepeatCount = _cursor.getColumnIndexOrThrow("repeatCount");
                final int _cursorIndexOfArt = _cursor.getColumnIndexOrThrow("art");
                // Only media_library.* is selected, so "id" is the track's library id, not the
                // link row's.
                final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                final int _cursorIndexOfDel = _cursor.getColumnIndexOrThrow("del");
                final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
                // An unknown or null playlist name gives an empty list, never null.
                final List<Track> _result =
                        new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final Track _item;
                    final String _tmpArtist;
                    _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
                    final String _tmpGenre;
                    _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
                    final String _tmpAlbum;
                    _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
                    final String _tmpYear;
                    _tmpYear = _cursor.getString(_cursorIndexOfYear);
                    final String _tmpLink;
                    _tmpLink = _cursor.getString(_cursorIndexOfLink);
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
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    final boolean _tmpDel;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfDel);
                    _tmpDel = _tmp != 0;
                    final int _tmpFavorite;
                    _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite);
                    _item = new Track(_tmpLink,_tmpName,_tmpDuration,_tmpArtist,_tmpGenre,_tmpAlbum,_tmpFolder,_tmpYear,_tmpRepeatCount,_tmpArt,_tmpId,_tmpDel,_tmpFavorite);
                    _result.add(_item);
                }
                return _result;
            } finally {
                _cursor.close();
            }
        }

        /**
         * query.b() waits until the wrapper is garbage collected, because every recompute reuses
         * the same statement.
         */
        @Override
        protected void finalize() {
            query.b();
        }
    }
}
