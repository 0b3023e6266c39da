/*
 * Implements the queue DAO over a Room database, with hand-written SQL on media_queue, joined to
 * media_library and media_now_play. Order in the queue comes from the double rank column. The
 * reads return rank, maximum rank and the average of two ranks, and the next and previous tracks
 * are found by comparing ranks with the rank of the newest now-playing row. Writes run inside a
 * transaction. Each one-shot read binds a pooled RoomSQLiteQuery and releases it when done, while
 * the observed queue list hands its query to QueueLiveData.
 */
package com.galdalia.data.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.galdalia.data.entity.QueueItem;
import com.galdalia.data.entity.Track;

import java.util.List;

public final class MediaQueueDaoImpl implements MediaQueueDao{

    /**
     * Builds the insert and update adapters and the two delete statements once. Each is tied to
     * this database and reused on every call.
     */
    public MediaQueueDaoImpl(final RoomDatabase __db) {
        super();
        this.__db = __db;
        this.__insertionAdapterOfQueueItem = new EntityInsertionAdapter<QueueItem>(__db) {
            @Override
            public final String createQuery() {
                // Columns are bound as mediaFileId, rank, id, timestamp, in that order. nullif
                // stores an id of 0 as NULL in id, so 0 means no id yet. When a row
                // conflicts, OR IGNORE skips it instead of failing.
                return "INSERT OR IGNORE INTO `media_queue`(`media_file_id`,`rank`,`id`,`timestamp`) VALUES (?,?,nullif(?, 0),?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement statement, QueueItem value) {
                // Bind indexes are 1-based and follow the column order written in the INSERT text.
                statement.bindLong(1, value.mediaFileId);
                statement.bindDouble(2, value.rank);
                statement.bindLong(3, value.id);
                statement.bindLong(4, value.timestamp);
            }
        };
        this.__updateAdapterOfQueueItem = new EntityDeletionOrUpdateAdapter<QueueItem>(__db) {
            @Override
            public final String createQuery() {
                // The row is found by its own id. id is bound both as the new id and in the
                // WHERE clause, so an update never moves a row to another id. OR ABORT makes a
                // constraint failure throw.
                return "UPDATE OR ABORT `media_queue` SET `media_file_id` = ?,`rank` = ?,`id` = ?,`timestamp` = ? WHERE `id` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement stmt, QueueItem value) {
                stmt.bindLong(1, value.mediaFileId);
                stmt.bindDouble(2, value.rank);
                stmt.bindLong(3, value.id);
                stmt.bindLong(4, value.timestamp);
                stmt.bindLong(5, value.id);
            }
        }
        ;
        this.__preparedStmtOfDeleteAllQueueItems = new SharedSQLiteStatement(__db) {
            @Override
            public final String createQuery() {
                // Has no parameters, so the shared statement can be reused without binding.
                return "delete from media_queue";
            }
        }
        ;
        this.__preparedStmtOfDeleteQueueItem = new SharedSQLiteStatement(__db) {
            @Override
            public final String createQuery() {
                // Matches on media_file_id, not on the queue row's own id.
                return "delete from media_queue where media_file_id = ?";
            }
        }
        ;
    }

    /**
     * Package-visible so QueueLiveData can query, and register its observer on, the same database.
     */
    final RoomDatabase __db;

    private final EntityInsertionAdapter<QueueItem> __insertionAdapterOfQueueItem;

    /**
     * handle returns the number of rows the update changed; insertQueueItems relies on that count.
     */
    private final EntityDeletionOrUpdateAdapter<QueueItem> __updateAdapterOfQueueItem;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllQueueItems;

    private final SharedSQLiteStatement __preparedStmtOfDeleteQueueItem;

    @Override
    public final LiveData<List<Track>> getQueueItems() {
        final String _query = "select media_library.* from media_queue "
                + " left join media_library on media_queue.media_file_id = media_library.id order by media_queue.rank";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_query, 0);
        final QueueLiveData _result = new QueueLiveData(this, _statement);
        return _result.getLiveData();
    }

    @Override
    public final int deleteAllQueueItems() {
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAllQueueItems.acquire();
        this.__db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            // Without this call, endTransaction in the finally block rolls the delete back, for
            // example when executeUpdateDelete throws.
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            // The statement goes back for reuse only after the transaction has ended, on success
            // or failure alike.
            this.__preparedStmtOfDeleteAllQueueItems.release(_stmt);
        }
    }

    @Override
    public final double getRank(final long mediaId) {
        final String _query = "select rank from media_queue where media_file_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_query, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, mediaId);
        // Runs synchronously on the calling thread.
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final double _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getDouble(0);
            }
            else {
                _result = 0.0d;
            }
            return _result;
        } finally {
            // The cursor and the pooled statement are released on every path, including when an
            // exception is thrown.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public final double averageRank(final long fromId, final long toId) {
        final String _query = "select avg(rank) from media_queue where media_file_id = ? or media_file_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_query, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, fromId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, toId);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final double _result;
            // An aggregate without GROUP BY always yields one row, so this branch is always taken.
            // When neither id is queued, avg is SQL NULL and getDouble reads that NULL; the 0.0
            // fallback does not apply.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getDouble(0);
            }
            else {
                _result = 0.0d;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * mediaId is a media id, and every queue row for that media is deleted.
     */
    @Override
    public final void deleteQueueItem(final long mediaId) {
        // Deletes every row for the media, not just one, because the statement filters on
        // media_file_id.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteQueueItem.acquire();
        this.__db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, mediaId);
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteQueueItem.release(_stmt);
        }
    }

    @Override
    public final long findQueueId(final long mediaId) {
        final String _query = "select id from media_queue where media_file_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_query, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, mediaId);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            }
            else {
                _result = 0L;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public final double getMaxRank() {
        final String _query = "select max(rank) from media_queue";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_query, 0);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final double _result;
            // As in averageRank, max always returns one row. On an empty queue that row holds SQL
            // NULL, which getDouble reads, so the 0.0 fallback is not reached.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getDouble(0);
            }
            else {
                _result = 0.0d;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns null when the media is not queued. each column fills the field of its name, matching
     * the insert binding.
     */
    @Override
    public final QueueItem getQueueItemByMedia(final long mediaId) {
        final String _query = "select * from media_queue where media_file_id =?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_query, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, mediaId);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            // Column indexes are looked up by name before the cursor moves, so a missing column
            // throws even when no row matches.
            final int _cursorIndexOfMediaFileId = _cursor.getColumnIndexOrThrow("media_file_id");
            final int _cursorIndexOfRank = _cursor.getColumnIndexOrThrow("rank");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
            final QueueItem _result;
            if (_cursor.moveToFirst()) {
                final long _tmpMediaFileId;
                _tmpMediaFileId = _cursor.getLong(_cursorIndexOfMediaFileId);
                final double _tmpRank;
                _tmpRank = _cursor.getDouble(_cursorIndexOfRank);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                // QueueItem takes its values in the order mediaFileId, rank, id, timestamp.
                _result = new QueueItem(_tmpMediaFileId, _tmpRank, _tmpId, _tmpTimestamp);
            }
            else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public final long insertQueueItem(final QueueItem queueItem) {
        this.__db.beginTransaction();
        try {
            final long _result = this.__insertionAdapterOfQueueItem.insertAndReturnId(queueItem);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * All items share one transaction, so an exception from any item rolls back the whole batch.
     * An item whose id has a row is updated there; any other item is inserted.
     */
    @Override
    public final void insertQueueItems(final List<QueueItem> queueItems) {
        this.__db.beginTransaction();
        try {
            for (QueueItem queueItem : queueItems) {
                // A count of 0 means no row has this item's id, so the item is inserted instead.
                // If that insert conflicts, OR IGNORE skips it, the loop continues, and the
                // transaction still commits.
                if (this.__updateAdapterOfQueueItem.handle(queueItem) == 0) {
                    this.__insertionAdapterOfQueueItem.insert(queueItem);
                }
            }
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final Track getNextMedia() {
        final String _query = "select media_library.* from media_queue "
                + " left join media_library on media_queue.media_file_id = media_library.id "
                + "where media_queue.rank > "
                + "(select media_queue.rank from media_now_play left join media_queue on media_queue.id = media_now_play.queueId order by media_now_play.id desc limit 1) order by media_queue.rank limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_query, 0);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _cursorIndexOfArtist = _cursor.getColumnIndexOrThrow("artist");
            final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
            final int _cursorIndexOfAlbum = _cursor.getColumnIndexOrThrow("album");
            final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("link");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfFolder = _cursor.getColumnIndexOrThrow("folder");
            final int _cursorIndexOfRepeatCount = _cursor.getColumnIndexOrThrow("repeatCount");
            final int _cursorIndexOfArt = _cursor.getColumnIndexOrThrow("art");
            // id here is media_library.id, the track id, because only media_library columns are
            // selected.
            final int _cursorIndexOfTrackId = _cursor.getColumnIndexOrThrow("id");
            // del is read as an integer and turned into a boolean below; any non-zero value means
            // deleted.
            final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("del");
            final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
            final Track _result;
            if (_cursor.moveToFirst()) {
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
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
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
                _tmpDeleted = _tmp != 0;
                final int _tmpFavorite;
                _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite);
                // Values go to Track in its constructor order (path, title, duration, artist and
                // so on), which differs from the order the columns were read.
                _result = new Track(_tmpPath, _tmpTitle, _tmpDuration, _tmpArtist, _tmpGenre, _tmpAlbum, _tmpFolder, _tmpYear, _tmpRepeatCount, _tmpArt, _tmpTrackId, _tmpDeleted, _tmpFavorite);
            }
            else {
                // No row means no queue entry ranks above the current one, or there is no current
                // rank to compare against.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public final Track getPreviousMedia() {
        final String _query = "select media_library.* from media_queue  "
                + "left join media_library on media_queue.media_file_id = media_library.id "
                + "where media_queue.rank < "
                + "(select media_queue.rank from media_now_play left join "
                + "media_queue on media_queue.id = media_now_play.queueId order by media_now_play.id desc limit 1)"
                + " order by media_queue.rank desc limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_query, 0);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _cursorIndexOfArtist = _cursor.getColumnIndexOrThrow("artist");
            final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
            final int _cursorIndexOfAlbum = _cursor.getColumnIndexOrThrow("album");
            final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("link");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfFolder = _cursor.getColumnIndexOrThrow("folder");
            final int _cursorIndexOfRepeatCount = _cursor.getColumnIndexOrThrow("repeatCount");
            final int _cursorIndexOfArt = _cursor.getColumnIndexOrThrow("art");
            final int _cursorIndexOfTrackId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("del");
            final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
            final Track _result;
            if (_cursor.moveToFirst()) {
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
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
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
                _tmpDeleted = _tmp != 0;
                final int _tmpFavorite;
                _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite);
                _result = new Track(_tmpPath, _tmpTitle, _tmpDuration, _tmpArtist, _tmpGenre, _tmpAlbum, _tmpFolder, _tmpYear, _tmpRepeatCount, _tmpArt, _tmpTrackId, _tmpDeleted, _tmpFavorite);
            }
            else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
