/*
 * Keeps track of what is playing now. Each row in media_now_play points at a media_queue entry
 * through queueId, and that entry points at a media_library track. Writes go through a reusable
 * insert adapter or shared statements, and each one runs in its own transaction on the shared
 * RoomDatabase. All three reads follow media_now_play to media_queue to media_library and take the
 * row with the highest media_now_play id. They do this either once through a cursor or as
 * LiveData, whose inner class reruns the same query whenever one of the three tables changes.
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

import com.galdalia.data.entity.NowPlaying;
import com.galdalia.data.entity.Track;

import java.util.Set;

public final class NowPlayingDaoImpl implements NowPlayingDao {
    /**
     * Every statement, query and transaction here runs against this one database, which also
     * supplies the invalidation tracker that NowPlayingLiveData registers with.
     */
    private final RoomDatabase __db;
    /**
     * Built once in the constructor and reused by every insertNowPlaying call, rather than
     * preparing a new INSERT each time.
     */
    private final EntityInsertionAdapter __insertionAdapterOfNowPlaying;
    /**
     * acquire hands out the prepared statement and release must follow; clearNowPlaying does the
     * release in its finally block.
     */
    private final SharedSQLiteStatement __preparedStmtOfClear;
    private final SharedSQLiteStatement __preparedStmtOfUpdate;

    /**
     * The constructor only builds statement wrappers; no SQL runs until a method acquires one.
     */
    public NowPlayingDaoImpl(RoomDatabase db) {
        this.__db = db;
        // nullif(?, 0) turns an id of 0 into NULL, so a NowPlaying built with id 0 is inserted without
        // a chosen id. INSERT OR IGNORE skips a row that conflicts with an existing one instead of
        // failing.
        this.__insertionAdapterOfNowPlaying = new EntityInsertionAdapter<NowPlaying>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `" + "media_now_play" + "`(`" + "id" + "`,`" + "queueId" + "`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, NowPlaying value) {
                // Placeholders are 1-based: index 1 feeds nullif(?, 0) for the id, and index 2
                // takes queueId, matching the column list in createQuery.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.queueId);
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every now-play row is removed, not only the newest.
                String _query = "delete from media_now_play";
                return _query;
            }
        };
        this.__preparedStmtOfUpdate = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                String _query =
                        "update media_now_play set queueId=? where id=?";
                return _query;
            }
        };
    }

    @Override
    public int clearNowPlaying() {
        // The statement is acquired before the transaction starts and released in finally after
        // endTransaction, so it is handed back even when the delete throws.
        final android.arch.persistence.db.SupportSQLiteStatement _stmt = this.__preparedStmtOfClear.acquire();
        this.__db.beginTransaction();
        try {
            // Returns the number of rows deleted, for example 3 when three now-play rows existed,
            // or 0 on an empty table.
            final int _result = _stmt.executeUpdateDelete();
            // Skipped if executeUpdateDelete throws; in that case endTransaction ends the
            // transaction without marking it successful, so the delete does not commit.
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfClear.release(_stmt);
        }
    }

    @Override
    public long insertNowPlaying(NowPlaying nowPlaying) {
        // endTransaction sits in finally, so it runs on every path. setTransactionSuccessful is
        // reached only when the insert returned without throwing.
        this.__db.beginTransaction();
        try {
            // The value returned is the row id that the insert adapter reports for this insert.
            final long _result = this.__insertionAdapterOfNowPlaying.insertAndReturnId(nowPlaying);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public LiveData<Track> observeNowPlaying() {
        // The left joins keep the newest now-play row even when its queue entry or library track
        // is missing; every media_library column is then NULL. Ordering by media_now_play.id desc
        // with limit 1 picks the highest id, so rows 4, 7 and 9 give row 9.
        final String _sql = "select media_library.* from media_now_play left join media_queue on media_now_play.queueId = media_queue.id left join media_library on media_library.id = media_queue.media_file_id order by media_now_play.id desc limit 1";
        // The query takes no bind arguments, and it is not released here because
        // NowPlayingLiveData reruns it on each recompute.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new NowPlayingLiveData(_statement).getLiveData();
    }

    @Override
    public Track getNowPlaying() {
        // These are the same joins and order as observeNowPlaying, so when there are several
        // media_now_play rows, both read the newest.
        final String _sql = "select media_library.* from media_now_play left join media_queue on media_now_play.queueId = media_queue.id left join media_library on media_library.id = media_queue.media_file_id order by media_now_play.id desc limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Runs once on the calling thread; unlike observeNowPlaying, nothing here follows later
        // changes.
        final Cursor _cursor = this.__db.query(_statement);
        try {
            // Indexes are looked up by name once, before reading. getColumnIndexOrThrow throws
            // IllegalArgumentException if a column is absent, so the SELECT must keep returning
            // all of these media_library columns.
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
            // This is media_library's id, since only media_library.* is selected, not the id of
            // the now-play row or the queue entry.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfDel = _cursor.getColumnIndexOrThrow("del");
            final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
            final Track _result;
            // moveToFirst fails only when media_now_play has no rows. A now-play row whose queue
            // entry or track is missing still moves here, and a Track is built from its NULL
            // columns instead of null being returned.
            if (_cursor.moveToFirst()) {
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
                // del is stored as an integer: 0 reads as false and any other value, such as 1, as
                // true.
                _tmpDel = _tmp != 0;
                final int _tmpFavorite;
                _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite);
                // Arguments follow the Track constructor's parameter order, not the order the
                // columns were read, so link and name come before artist.
                _result = new Track(_tmpLink,_tmpName,_tmpDuration,_tmpArtist,_tmpGenre,_tmpAlbum,_tmpFolder,_tmpYear,_tmpRepeatCount,_tmpArt,_tmpId,_tmpDel,_tmpFavorite);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed first, then the statement is released back to RoomSQLiteQuery's
            // pool; neither may be used after this.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long getNowPlayingId() {
        // Returns the media_library id referenced by the queue entry, not the now-play row's own
        // id, of the newest media_now_play row. Returns 0 when media_now_play is empty.
        final String _sql = "select media_queue.media_file_id from media_now_play left join media_queue on media_now_play.queueId = media_queue.id order by media_now_play.id desc limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // This joins only media_queue, so unlike getNowPlaying it can return an id even when no
        // media_library row matches it.
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final long _result;

            if (_cursor.moveToFirst()) {
                // Column 0 is media_file_id, the only column selected.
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

    /**
     * Wraps the observeNowPlaying query. Each instance owns one RoomSQLiteQuery and one table
     * observer for its whole life.
     */
    private final class NowPlayingLiveData extends ComputableLiveData<Track> {
        /**
         * Created on the first compute and kept here. The tracker holds the observer only weakly,
         * so this field keeps it registered for as long as this LiveData wrapper is reachable.
         */
        private InvalidationTracker.Observer observer;

        final RoomSQLiteQuery query;

        NowPlayingLiveData(RoomSQLiteQuery _statement) {
            this.query = _statement;
        }

        @Override
        protected Track compute() {
            // Checked on every compute so that the observer is registered once, not once per
            // recompute.
            if (observer == null) {
                // Recompute whenever one of the queried tables changes
                this.observer = new InvalidationTracker.Observer("media_now_play", "media_queue", "media_library") {
                    @Override
                    public void onInvalidated(Set<String> tables) {
                        // invalidate marks the value stale, and ComputableLiveData then runs
                        // compute again and publishes the new Track.
                        NowPlayingLiveData.this.invalidate();
                    }
                };
                // Because the registration is weak, the tracker can drop the observer once this
                // object is collected, without an explicit unregister.
                __db.getInvalidationTracker().addWeakObserver(observer);
            }
            // Reruns the same statement held in query each time; only the cursor is new.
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
                final Track _result;
                // As in getNowPlaying, null is published only when media_now_play is empty.
                if (_cursor.moveToFirst()) {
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
                    _result = new Track(_tmpLink,_tmpName,_tmpDuration,_tmpArtist,_tmpGenre,_tmpAlbum,_tmpFolder,_tmpYear,_tmpRepeatCount,_tmpArt,_tmpId,_tmpDel,_tmpFavorite);
                } else {
                    _result = null;
                }
                return _result;
            } finally {
                // Only the cursor is closed; the statement stays with this object for later
                // recomputes.
                _cursor.close();
            }
        }

        /**
         * This runs only when the wrapper is garbage collected, so query.release() is deferred until
         * then.
         */
        @Override
        protected void finalize() {
            query.release();
        }
    }
}
