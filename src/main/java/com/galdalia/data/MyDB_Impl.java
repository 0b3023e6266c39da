/*
 * Concrete Room database for five media tables: it creates, drops, validates and clears their
 * schema and hands out the DAO implementations. createOpenHelper wraps a RoomOpenHelper delegate
 * in the SQLite open helper made by the configured factory. The delegate builds the tables when
 * the file is first created, checks them against the expected layout during migration, and on
 * every open stores the connection, turns on foreign keys and starts invalidation tracking. The
 * invalidation tracker watches the same five tables. Each DAO getter lazily builds one
 * implementation per database instance, using double-checked locking on this.
 */
package com.galdalia.data;

import android.content.Context;

import com.galdalia.data.dao.MediaLibraryDao;
import com.galdalia.data.dao.MediaLibraryDaoImpl;
import com.galdalia.data.dao.MediaQueueDao;
import com.galdalia.data.dao.MediaQueueDaoImpl;
import com.galdalia.data.dao.NowPlayingDao;
import com.galdalia.data.dao.NowPlayingDaoImpl;
import com.galdalia.data.dao.PlaylistDao;
import com.galdalia.data.dao.PlaylistDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class MyDB_Impl extends MyDB {
    /**
     * Cached DAO instances stay null until their getter first runs; volatile means a thread that
     * sees a non-null reference also sees the fully built DAO.
     */
    private volatile MediaLibraryDao libraryDao;
    private volatile PlaylistDao playlistDao;
    private volatile NowPlayingDao nowPlayingDao;
    private volatile MediaQueueDao queueDao;

    // Sets up the invalidation tracker's temp table and triggers once on the opened database.
    static void initInvalidationTracker(MyDB_Impl database, android.arch.persistence.db.SupportSQLiteDatabase db) {
        database.internalInitInvalidationTracker(db);
    }

    @Override
    protected final android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration configuration) {
        // Delegate(1) declares schema version 1. The first trailing string is the same literal
        // createAllTables stores in room_master_table, so RoomOpenHelper can tell whether an
        // existing file was built with this schema.
        android.arch.persistence.room.RoomOpenHelper openHelper = new android.arch.persistence.room.RoomOpenHelper(configuration, new android.arch.persistence.room.RoomOpenHelper.Delegate(1) {
            @Override
            public final void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase db) {
                // Each drop uses IF EXISTS, so this succeeds on a database where some or none of
                // the five tables exist.
                db.execSQL("DROP TABLE IF EXISTS `media_library`");
                db.execSQL("DROP TABLE IF EXISTS `media_queue`");
                db.execSQL("DROP TABLE IF EXISTS `media_playlist`");
                db.execSQL("DROP TABLE IF EXISTS `media_playlist_data`");
                db.execSQL("DROP TABLE IF EXISTS `media_now_play`");
            }

            @Override
            public final void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase db) {
                // Every column is NOT NULL without a default, and id autoincrements, so an insert
                // must supply every other column or it fails.
                db.execSQL("CREATE TABLE IF NOT EXISTS `media_library` (`artist` TEXT NOT NULL, `genre` TEXT NOT NULL, `album` TEXT NOT NULL, `year` TEXT NOT NULL, `link` TEXT NOT NULL, `name` TEXT NOT NULL, `duration` INTEGER NOT NULL, `folder` TEXT NOT NULL, `repeatCount` INTEGER NOT NULL, `art` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `del` INTEGER NOT NULL, `favorite` INTEGER NOT NULL)");
                // Unique index on link: two library rows can never share a link, so inserting a
                // duplicate link fails unless the insert uses a conflict strategy.
                db.execSQL("CREATE UNIQUE INDEX `index_media_library_link` ON `media_library` (`link`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `media_queue` (`media_file_id` INTEGER NOT NULL, `rank` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, FOREIGN KEY(`media_file_id`) REFERENCES `media_library`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Unique on media_file_id, so one media file can sit in the queue at most once.
                db.execSQL("CREATE UNIQUE INDEX `index_media_queue_media_file_id` ON `media_queue` (`media_file_id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `media_playlist` (`name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // Playlist names are unique, so creating a second playlist with an existing name
                // fails unless a conflict strategy is used.
                db.execSQL("CREATE UNIQUE INDEX `index_media_playlist_name` ON `media_playlist` (`name`)");
                // Link rows between files and playlists; deleting either the file or the playlist
                // removes its link rows by cascade.
                db.execSQL("CREATE TABLE IF NOT EXISTS `media_playlist_data` (`media_file_id` INTEGER NOT NULL, `media_playlist_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`media_file_id`) REFERENCES `media_library`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`media_playlist_id`) REFERENCES `media_playlist`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // The composite unique index lets a file appear in many playlists but only once in
                // each: the pair (5, 2) may exist once, while (5, 3) is still allowed.
                db.execSQL("CREATE UNIQUE INDEX `index_media_playlist_data_media_file_id_media_playlist_id` ON `media_playlist_data` (`media_file_id`, `media_playlist_id`)");
                // media_now_play refers to a queue row, so the cascades chain: deleting a library
                // row removes its queue row, which then removes any now-play row pointing at it.
                db.execSQL("CREATE TABLE IF NOT EXISTS `media_now_play` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `queueId` INTEGER NOT NULL, FOREIGN KEY(`queueId`) REFERENCES `media_queue`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Unique queueId: a queue row can be referenced by at most one now-play row.
                db.execSQL("CREATE UNIQUE INDEX `index_media_now_play_queueId` ON `media_now_play` (`queueId`)");
                // INSERT OR REPLACE keeps a single row under the fixed id; it holds the identity
                // string, which must equal the first string handed to RoomOpenHelper.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e22a8cdf2c1905d64cf4fcc14f42216e\")");
            }

            @Override
            protected final void onCreate(android.arch.persistence.db.SupportSQLiteDatabase db) {
                if (MyDB_Impl.this.mCallbacks != null) {
                    int _size = MyDB_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        MyDB_Impl.this.mCallbacks.get(_i);
                    }
                }
            }

            @Override
            public final void onOpen(android.arch.persistence.db.SupportSQLiteDatabase db) {
                // This runs on every open, not only on the first one: the connection is saved in
                // mDatabase, foreign keys are switched on, and the invalidation tracker is set up
                // on the same connection.
                MyDB_Impl.this.mDatabase = db;
                db.execSQL("PRAGMA foreign_keys = ON");
                MyDB_Impl.initInvalidationTracker(MyDB_Impl.this, db);
                if (MyDB_Impl.this.mCallbacks != null) {
                    int _size = MyDB_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        MyDB_Impl.this.mCallbacks.get(_i);
                    }
                }
            }

            @Override
            protected final void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase db) {
                // Each Column takes the name, SQL type, NOT NULL flag and primary key position. A
                // position of 1 marks id as the only key column and 0 means the column is outside
                // the key. The initial capacity of 13 equals the column count.
                HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsMediaLibrary = new HashMap(13);
                _columnsMediaLibrary.put("artist", new android.arch.persistence.room.util.TableInfo.Column("artist", "TEXT", true, 0));
                _columnsMediaLibrary.put("genre", new android.arch.persistence.room.util.TableInfo.Column("genre", "TEXT", true, 0));
                _columnsMediaLibrary.put("album", new android.arch.persistence.room.util.TableInfo.Column("album", "TEXT", true, 0));
                _columnsMediaLibrary.put("year", new android.arch.persistence.room.util.TableInfo.Column("year", "TEXT", true, 0));
                _columnsMediaLibrary.put("link", new android.arch.persistence.room.util.TableInfo.Column("link", "TEXT", true, 0));
                _columnsMediaLibrary.put("name", new android.arch.persistence.room.util.TableInfo.Column("name", "TEXT", true, 0));
                _columnsMediaLibrary.put("duration", new android.arch.persistence.room.util.TableInfo.Column("duration", "INTEGER", true, 0));
                _columnsMediaLibrary.put("folder", new android.arch.persistence.room.util.TableInfo.Column("folder", "TEXT", true, 0));
                _columnsMediaLibrary.put("repeatCount", new android.arch.persistence.room.util.TableInfo.Column("repeatCount", "INTEGER", true, 0));
                _columnsMediaLibrary.put("art", new android.arch.persistence.room.util.TableInfo.Column("art", "TEXT", true, 0));
                _columnsMediaLibrary.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
                _columnsMediaLibrary.put("del", new android.arch.persistence.room.util.TableInfo.Column("del", "INTEGER", true, 0));
                _columnsMediaLibrary.put("favorite", new android.arch.persistence.room.util.TableInfo.Column("favorite", "INTEGER", true, 0));
                // media_library references no other table, so the expected foreign key set is
                // empty and the existing table must have none either.
                HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysMediaLibrary = new HashSet(0);
                HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesMediaLibrary = new HashSet(1);
                _indicesMediaLibrary.add(new android.arch.persistence.room.util.TableInfo.Index("index_media_library_link", true, Arrays.asList(new String[]{"link"})));
                android.arch.persistence.room.util.TableInfo _infoMediaLibrary = new android.arch.persistence.room.util.TableInfo("media_library", _columnsMediaLibrary, _foreignKeysMediaLibrary, _indicesMediaLibrary);
                // TableInfo.read loads the live schema of the table, and the comparison is made as
                // a whole: any difference in columns, foreign keys or indexes fails the check.
                android.arch.persistence.room.util.TableInfo _existingMediaLibrary = android.arch.persistence.room.util.TableInfo.read(db, "media_library");
                // A mismatch aborts the open with an IllegalStateException whose message prints
                // the expected layout and the found layout.
                if (!_infoMediaLibrary.equals(_existingMediaLibrary)) {
                    StringBuilder stringBuilder = new StringBuilder("Migration didn't properly handle media_library(com.galdalia.data.entities.MediaFile).\n Expected:\n");
                    stringBuilder.append(_infoMediaLibrary);
                    stringBuilder.append("\n Found:\n");
                    stringBuilder.append(_existingMediaLibrary);
                    throw new IllegalStateException(stringBuilder.toString());
                }
                // The same pattern repeats for each of the remaining four tables: build the
                // expected columns, foreign keys and indices, then compare them with
                // TableInfo.read.
                HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsMediaQueue = new HashMap(4);
                _columnsMediaQueue.put("media_file_id", new android.arch.persistence.room.util.TableInfo.Column("media_file_id", "INTEGER", true, 0));
                _columnsMediaQueue.put("rank", new android.arch.persistence.room.util.TableInfo.Column("rank", "REAL", true, 0));
                _columnsMediaQueue.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
                _columnsMediaQueue.put("timestamp", new android.arch.persistence.room.util.TableInfo.Column("timestamp", "INTEGER", true, 0));
                HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysMediaQueue = new HashSet(1);
                // ForeignKey arguments are the referenced table, the ON DELETE action, the ON
                // UPDATE action, the local columns and the referenced columns, mirroring the
                // clause in createAllTables.
                _foreignKeysMediaQueue.add(new android.arch.persistence.room.util.TableInfo.ForeignKey("media_library", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"media_file_id"}), Arrays.asList(new String[]{"id"})));
                HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesMediaQueue = new HashSet(1);
                _indicesMediaQueue.add(new android.arch.persistence.room.util.TableInfo.Index("index_media_queue_media_file_id", true, Arrays.asList(new String[]{"media_file_id"})));
                android.arch.persistence.room.util.TableInfo _infoMediaQueue = new android.arch.persistence.room.util.TableInfo("media_queue", _columnsMediaQueue, _foreignKeysMediaQueue, _indicesMediaQueue);
                android.arch.persistence.room.util.TableInfo _existingMediaQueue = android.arch.persistence.room.util.TableInfo.read(db, "media_queue");
                if (!_infoMediaQueue.equals(_existingMediaQueue)) {
                    StringBuilder stringBuilder2 = new StringBuilder("Migration didn't properly handle media_queue(com.galdalia.data.entities.MediaQueue).\n Expected:\n");
                    stringBuilder2.append(_infoMediaQueue);
                    stringBuilder2.append("\n Found:\n");
                    stringBuilder2.append(_existingMediaQueue);
                    throw new IllegalStateException(stringBuilder2.toString());
                }
                HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsMediaPlaylist = new HashMap(2);
                _columnsMediaPlaylist.put("name", new android.arch.persistence.room.util.TableInfo.Column("name", "TEXT", true, 0));
                _columnsMediaPlaylist.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
                HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysMediaPlaylist = new HashSet(0);
                HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesMediaPlaylist = new HashSet(1);
                _indicesMediaPlaylist.add(new android.arch.persistence.room.util.TableInfo.Index("index_media_playlist_name", true, Arrays.asList(new String[]{"name"})));
                android.arch.persistence.room.util.TableInfo _infoMediaPlaylist = new android.arch.persistence.room.util.TableInfo("media_playlist", _columnsMediaPlaylist, _foreignKeysMediaPlaylist, _indicesMediaPlaylist);
                android.arch.persistence.room.util.TableInfo _existingMediaPlaylist = android.arch.persistence.room.util.TableInfo.read(db, "media_playlist");
                if (!_infoMediaPlaylist.equals(_existingMediaPlaylist)) {
                    StringBuilder stringBuilder3 = new StringBuilder("Migration didn't properly handle media_playlist(com.galdalia.data.entities.PlayList).\n Expected:\n");
                    stringBuilder3.append(_infoMediaPlaylist);
                    stringBuilder3.append("\n Found:\n");
                    stringBuilder3.append(_existingMediaPlaylist);
                    throw new IllegalStateException(stringBuilder3.toString());
                }
                HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsMediaPlaylistData = new HashMap(3);
                _columnsMediaPlaylistData.put("media_file_id", new android.arch.persistence.room.util.TableInfo.Column("media_file_id", "INTEGER", true, 0));
                _columnsMediaPlaylistData.put("media_playlist_id", new android.arch.persistence.room.util.TableInfo.Column("media_playlist_id", "INTEGER", true, 0));
                _columnsMediaPlaylistData.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
                HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysMediaPlaylistData = new HashSet(2);
                _foreignKeysMediaPlaylistData.add(new android.arch.persistence.room.util.TableInfo.ForeignKey("media_library", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"media_file_id"}), Arrays.asList(new String[]{"id"})));
                _foreignKeysMediaPlaylistData.add(new android.arch.persistence.room.util.TableInfo.ForeignKey("media_playlist", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"media_playlist_id"}), Arrays.asList(new String[]{"id"})));
                HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesMediaPlaylistData = new HashSet(1);
                // The index columns are an ordered list matching the CREATE INDEX, so an index
                // over the same columns in another order would not compare equal.
                _indicesMediaPlaylistData.add(new android.arch.persistence.room.util.TableInfo.Index("index_media_playlist_data_media_file_id_media_playlist_id", true, Arrays.asList(new String[]{"media_file_id", "media_playlist_id"})));
                android.arch.persistence.room.util.TableInfo _infoMediaPlaylistData = new android.arch.persistence.room.util.TableInfo("media_playlist_data", _columnsMediaPlaylistData, _foreignKeysMediaPlaylistData, _indicesMediaPlaylistData);
                android.arch.persistence.room.util.TableInfo _existingMediaPlaylistData = android.arch.persistence.room.util.TableInfo.read(db, "media_playlist_data");
                if (!_infoMediaPlaylistData.equals(_existingMediaPlaylistData)) {
                    StringBuilder stringBuilder4 = new StringBuilder("Migration didn't properly handle media_playlist_data(com.galdalia.data.entities.PlayListData).\n Expected:\n");
                    stringBuilder4.append(_infoMediaPlaylistData);
                    stringBuilder4.append("\n Found:\n");
                    stringBuilder4.append(_existingMediaPlaylistData);
                    throw new IllegalStateException(stringBuilder4.toString());
                }
                HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsMediaNowPlay = new HashMap(2);
                _columnsMediaNowPlay.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
                _columnsMediaNowPlay.put("queueId", new android.arch.persistence.room.util.TableInfo.Column("queueId", "INTEGER", true, 0));
                HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysMediaNowPlay = new HashSet(1);
                _foreignKeysMediaNowPlay.add(new android.arch.persistence.room.util.TableInfo.ForeignKey("media_queue", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"queueId"}), Arrays.asList(new String[]{"id"})));
                HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesMediaNowPlay = new HashSet(1);
                _indicesMediaNowPlay.add(new android.arch.persistence.room.util.TableInfo.Index("index_media_now_play_queueId", true, Arrays.asList(new String[]{"queueId"})));
                android.arch.persistence.room.util.TableInfo _infoMediaNowPlay = new android.arch.persistence.room.util.TableInfo("media_now_play", _columnsMediaNowPlay, _foreignKeysMediaNowPlay, _indicesMediaNowPlay);
                android.arch.persistence.room.util.TableInfo _existingMediaNowPlay = android.arch.persistence.room.util.TableInfo.read(db, "media_now_play");
                if (!_infoMediaNowPlay.equals(_existingMediaNowPlay)) {
                    StringBuilder stringBuilder5 = new StringBuilder("Migration didn't properly handle media_now_play(com.galdalia.data.entities.NowPlay).\n Expected:\n");
                    stringBuilder5.append(_infoMediaNowPlay);
                    stringBuilder5.append("\n Found:\n");
                    stringBuilder5.append(_existingMediaNowPlay);
                    throw new IllegalStateException(stringBuilder5.toString());
                }
            }
        }, "e22a8cdf2c1905d64cf4fcc14f42216e", "78166b059ae203f0183dcb00eac43b52");
        // Passes the RoomOpenHelper as the callback of a plain helper configuration with the
        // context and database name. Whatever helper the configured factory then builds runs the
        // delegate's create, open and migration hooks.
        android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.Builder builder = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        return configuration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    public final void clearAllTables() {
        // Throws when called from the main thread, before any table is touched.
        super.assertNotMainThread();
        android.arch.persistence.db.SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // Child tables are emptied first and media_library last, so no delete removes rows that a
        // still-filled table points at, and no step relies on a cascade.
        db.execSQL("DELETE FROM `media_now_play`");
        db.execSQL("DELETE FROM `media_playlist_data`");
        db.execSQL("DELETE FROM `media_playlist`");
        db.execSQL("DELETE FROM `media_queue`");
        db.execSQL("DELETE FROM `media_library`");
    }

    @Override
    protected final android.arch.persistence.room.InvalidationTracker createInvalidationTracker() {
        // All five tables are registered, so observers on any of them are notified after writes
        // change those tables.
        return new android.arch.persistence.room.InvalidationTracker(this, "media_library", "media_queue", "media_playlist", "media_playlist_data", "media_now_play");
    }

    @Override
    public final MediaLibraryDao getLibraryDao() {
        // Fast path without locking once the DAO exists. The second null check inside the lock
        // stops two threads that both saw null from building two DAOs.
        if (this.libraryDao != null) {
            return this.libraryDao;
        }
        synchronized (this) {
            if (this.libraryDao == null) {
                // The DAO receives this database, so each DAO is bound to the instance that
                // created it.
                this.libraryDao = new MediaLibraryDaoImpl(this);
            }
        }
        return this.libraryDao;
    }

    @Override
    public final MediaQueueDao getQueueDao() {
        // This getter and the two below follow the same double-checked pattern, and all of them
        // lock on this, so the first creation of one DAO briefly blocks the others' first
        // creation.
        if (this.queueDao != null) {
            return this.queueDao;
        }
        synchronized (this) {
            if (this.queueDao == null) {
                this.queueDao = new MediaQueueDaoImpl(this);
            }
        }
        return this.queueDao;
    }

    @Override
    public final PlaylistDao getPlaylistDao() {
        if (this.playlistDao != null) {
            return this.playlistDao;
        }
        synchronized (this) {
            if (this.playlistDao == null) {
                this.playlistDao = new PlaylistDaoImpl(this);
            }
        }
        return this.playlistDao;
    }

    @Override
    public final NowPlayingDao getNowPlayingDao() {
        if (this.nowPlayingDao != null) {
            return this.nowPlayingDao;
        }
        synchronized (this) {
            if (this.nowPlayingDao == null) {
                this.nowPlayingDao = new NowPlayingDaoImpl(this);
            }
        }
        return this.nowPlayingDao;
    }
}
