/*
 * Implements PlaylistDao over two tables. media_playlist holds named playlists, and each
 * media_playlist_data row links a media_library track to a playlist id. Inserts go through
 * reusable insertion adapters, deletes and renames through shared statements, and each write runs
 * in its own transaction on the shared RoomDatabase. Reads either run once on a cursor or return
 * LiveData whose inner classes rerun the stored query when the tables they watch change. Most
 * calls find a playlist by name, while renamePlaylist needs its id, which getPlaylistId or
 * insertPlaylist can supply.
 */
package com.galdalia.data.dao;

import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ComputableLiveData;
import android.database.Cursor;

import com.galdalia.data.entity.Playlist;
import com.galdalia.data.entity.PlaylistEntry;
import com.galdalia.data.entity.Track;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class PlaylistDaoImpl implements PlaylistDao {
    /**
     * One database serves all statements and transactions, and it supplies the invalidation
     * tracker that both LiveData classes register with.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfPlaylist;
    private final EntityInsertionAdapter __insertionAdapterOfPlaylistEntry;
    private final SharedSQLiteStatement __preparedStmtOfDeletePlaylist;
    private final SharedSQLiteStatement __preparedStmtOfDeleteMediaFromPlaylist;
    private final SharedSQLiteStatement __preparedStmtOfRenamePlaylist;

    public PlaylistDaoImpl(RoomDatabase db) {
        this.__db = db;
        this.__insertionAdapterOfPlaylist = new EntityInsertionAdapter<Playlist>(db) {
            @Override
            public String createQuery() {
                // The column order is name then id, so bind fills index 1 with the name and index
                // 2 with the id. An id of 0 becomes NULL through nullif, and a conflicting row is
                // skipped instead of raising an error.
                return "INSERT OR IGNORE INTO `" + "media_playlist" + "`(`" + "name" + "`,`" + "id" + "`) VALUES (?,nullif(?, 0))";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Playlist value) {
                // A null name is bound as SQL NULL rather than being passed to bindString.
                if (value.name == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.name);
                }
                stmt.bindLong(2, value.id);
            }
        };
        this.__insertionAdapterOfPlaylistEntry = new EntityInsertionAdapter<PlaylistEntry>(db) {
            @Override
            public String createQuery() {
                // Here the id comes third, after media_file_id and media_playlist_id, so index 3
                // is the one wrapped in nullif.
                return "INSERT OR IGNORE INTO `" + "media_playlist_data" + "`(`" + "media_file_id" + "`,`" + "media_playlist_id" + "`,`" + "id" + "`) VALUES (?,?,nullif(?, 0))";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, PlaylistEntry value) {
                stmt.bindLong(1, value.mediaFileId);
                stmt.bindLong(2, value.playlistId);
                stmt.bindLong(3, value.id);
            }
        };
        this.__preparedStmtOfDeletePlaylist = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Matches by name, so every playlist with that name is deleted. A null name binds
                // NULL, and because name = NULL is never true in SQL, nothing is deleted.
                String _query = "delete from media_playlist where name =?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteMediaFromPlaylist = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // The subquery picks one media_playlist id for the name. If several playlists
                // share the name, limit 1 without an ORDER BY leaves the choice unspecified; if
                // none does, it yields NULL and nothing is deleted. Every row for the file in the
                // chosen playlist is removed, duplicates included.
                String _query =
                        "delete from media_playlist_data where media_file_id =? and media_playlist_id = (select id from media_playlist where name=? limit 1)";
                return _query;
            }
        };
        this.__preparedStmtOfRenamePlaylist = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Placeholders are name then id, so renamePlaylist binds the new name at 1 and the
                // id at 2. An unknown id changes no row and raises nothing.
                String _query = "update media_playlist set name =? where id =?";
                return _query;
            }
        };
    }

    @Override
    public long insertPlaylist(Playlist p) {
        this.__db.beginTransaction();
        try {
            // Runs in its own transaction; endTransaction in finally commits only if
            // setTransactionSuccessful was reached.
            final long _result = this.__insertionAdapterOfPlaylist.insertAndReturnId(p);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public long insertPlaylistEntry(PlaylistEntry e) {
        // endTransaction in finally runs on every path. setTransactionSuccessful runs only when the
        // insert did not throw.
        this.__db.beginTransaction();
        try {
            final long _result = this.__insertionAdapterOfPlaylistEntry.insertAndReturnId(e);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public LiveData<List<Playlist>> getPlaylists() {
        // There is no ORDER BY, so the list comes back in whatever order SQLite returns the rows.
        final String _sql = "select * from media_playlist";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The statement stays with the LiveData and is reused on each recompute, so it is not
        // released here.
        return new PlaylistsLiveData(_statement).getLiveData();
    }

    @Override
    public LiveData<List<Track>> getPlaylistMediaFiles(String playlistName) {
        // The WHERE on media_playlist.name drops any entry whose playlist row is missing. An entry
        // whose track is missing from media_library stays, with all its media_library columns
        // NULL. No ORDER BY is given.
        final String _sql = "select media_library.* from media_playlist_data left join media_library on media_playlist_data.media_file_id = media_library.id left join media_playlist on media_playlist.id = media_playlist_data.media_playlist_id where media_playlist.name = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null name binds NULL, which never equals any name, so the LiveData yields an empty
        // list.
        if (playlistName == null) {
            // bind NULL
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, playlistName);
        }
        return new PlaylistMediaFilesLiveData(_statement).getLiveData();
    }

    @Override
    public void deleteMediaFromPlaylist(long mediaFileId, String pName) {
        // Acquired before the transaction and released in finally after it ends, even when the
        // delete throws.
        final android.arch.persistence.db.SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteMediaFromPlaylist.acquire();
        this.__db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, mediaFileId);
            _argIndex = 2;
            if (pName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, pName);
            }
            // The row count is discarded, so the caller cannot tell whether anything was removed.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteMediaFromPlaylist.release(_stmt);
        }
    }

    @Override
    public long getPlaylistId(String pName) {
        // Several playlists may share a name; only the first row returned is read, and no match
        // gives 0.
        final String _sql = "select id from media_playlist where name=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (pName == null) {
            // bind NULL
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pName);
        }
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                // Column 0 is id, the only column selected.
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int deletePlaylist(String pName) {
        final android.arch.persistence.db.SupportSQLiteStatement _stmt = this.__preparedStmtOfDeletePlaylist.acquire();
        this.__db.beginTransaction();
        try {
            int _argIndex = 1;
            if (pName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, pName);
            }
            // Returns the number of playlists removed: 0 when no name matches, or 2 when two
            // playlists share the name.
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeletePlaylist.release(_stmt);
        }
    }

    @Override
    public void renamePlaylist(long id, String pName) {
        final android.arch.persistence.db.SupportSQLiteStatement _stmt = this.__preparedStmtOfRenamePlaylist.acquire();
        this.__db.beginTransaction();
        try {
            if (pName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, pName);
            }
            _stmt.bindLong(2, id);
            // The count of updated rows is dropped, so renaming an id that does not exist looks
            // the same as a successful rename.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfRenamePlaylist.release(_stmt);
        }
    }

    /**
     * Backs getPlaylists. It watches only media_playlist, so changes to media_playlist_data do not
     * trigger a recompute.
     */
    private final class PlaylistsLiveData extends ComputableLiveData<List<Playlist>> {
        /**
         * Created lazily in compute. The tracker holds the observer weakly, so this strong
         * reference keeps it registered for as long as this object lives.
         */
        private InvalidationTracker.Observer observer;

        final RoomSQLiteQuery query;

        PlaylistsLiveData(RoomSQLiteQuery _statement) {
            this.query = _statement;
        }

        @Override
        protected List<Playlist> compute() {
            if (observer == null) {
                // Recompute whenever the queried table changes
                this.observer = new InvalidationTracker.Observer("media_playlist") {
                    @Override
                    public void onInvalidated(Set<String> tables) {
                        // invalidate makes ComputableLiveData run compute again and publish the
                        // fresh list.
                        PlaylistsLiveData.this.invalidate();
                    }
                };
                __db.getInvalidationTracker().addWeakObserver(observer);
            }
            final Cursor _cursor = __db.query(query);
            try {
                // The variables named Label and Weight hold the name and id columns, which are
                // passed to Playlist in that order.
                final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                // The list is presized from getCount. An empty table gives an empty list, never
                // null.
                final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final Playlist _item;
                    final String _tmpName;
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    // Playlist takes the name first and the id second.
                    _item = new Playlist(_tmpName,_tmpId);
                    _result.add(_item);
                }
                return _result;
            } finally {
                _cursor.close();
            }
        }

        /**
         * Releases the RoomSQLiteQuery only when the garbage collector finalizes this object,
         * since compute reuses it on every run.
         */
        @Override
        protected void finalize() {
            query.release();
        }
    }

    /**
     * Backs getPlaylistMediaFiles. It holds the query with the playlist name already bound, so
     * each instance follows exactly one name.
     */
    private final class PlaylistMediaFilesLiveData extends ComputableLiveData<List<Track>> {
        private InvalidationTracker.Observer observer;

        final RoomSQLiteQuery query;

        PlaylistMediaFilesLiveData(RoomSQLiteQuery _statement) {
            this.query = _statement;
        }

        @Override
        protected List<Track> compute() {
            if (observer == null) {
                // Recompute whenever one of the queried tables changes
                this.observer = new InvalidationTracker.Observer("media_playlist_data", "media_library", "media_playlist") {
                    @Override
                    public void onInvalidated(Set<String> tables) {
                        // Fires on changes to entries, tracks or playlists. For example, renaming
                        // the playlist away from the bound name empties the list on the next run.
                        PlaylistMediaFilesLiveData.this.invalidate();
                    }
                };
                __db.getInvalidationTracker().addWeakObserver(observer);
            }
            final Cursor _cursor = __db.query(query);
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
                final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                final int _cursorIndexOfDel = _cursor.getColumnIndexOrThrow("del");
                final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
                final List<Track> _result =
                        new ArrayList<>(_cursor.getCount());
                // Produces one Track per matching entry row, so a track added twice to the
                // playlist appears twice.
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
                    // del is stored as an integer: 0 reads as false and any other value as true.
                    _tmpDel = _tmp != 0;
                    final int _tmpFavorite;
                    _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite);
                    // Arguments follow Track's parameter order, starting with link and name, not
                    // the order the columns were read.
                    _item = new Track(_tmpLink,_tmpName,_tmpDuration,_tmpArtist,_tmpGenre,_tmpAlbum,_tmpFolder,_tmpYear,_tmpRepeatCount,_tmpArt,_tmpId,_tmpDel,_tmpFavorite);
                    _result.add(_item);
                }
                return _result;
            } finally {
                // Only the cursor is closed; the statement stays bound for later recomputes.
                _cursor.close();
            }
        }

        /**
         * query.release() waits until the wrapper is garbage collected, because every recompute reuses
         * the same statement.
         */
        @Override
        protected void finalize() {
            query.release();
        }
    }
}
