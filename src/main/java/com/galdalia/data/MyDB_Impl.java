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

/**
 * Holds one lazily created instance of each DAO. The volatile fields let the getters skip the lock
 * once an instance exists.
 */
public class MyDB_Impl extends MyDB {
    private volatile MediaLibraryDao libraryDao;
    private volatile PlaylistDao playlistDao;
    private volatile NowPlayingDao playlistDataDao;
    private volatile MediaQueueDao queueDao;

    // Sets up the invalidation tracker's temp table and triggers once on the opened database.
    static void initInvalidationTracker(MyDB_Impl database, android.arch.b.a.b db) {
        // Runs at most once per tracker. The flag is checked and set while the tracker's lock is
        // held, so concurrent opens cannot repeat the setup.
        android.arch.b.b.d tracker = database.c;
        synchronized (tracker) {
            if (tracker.d_3) {
                return;
            }
            db.a();
            try {
                // Keeps the temp log table in memory instead of in a temp file.
                db.c("PRAGMA temp_store = MEMORY;");
                // Lets triggers fire for changes that other triggers make, so those writes are
                // logged as well.
                db.c("PRAGMA recursive_triggers='ON';");
                // version is AUTOINCREMENT, so each new log row gets a higher number than any
                // earlier row.
                db.c("CREATE TEMP TABLE room_table_modification_log(version INTEGER PRIMARY KEY AUTOINCREMENT, table_id INTEGER)");
                db.c();
            } finally {
                // Runs even when a statement above throws, so db.a() is always matched by db.b().
                db.b();
            }
            tracker.a(db);
            // Keeps only the newest row for each table_id. For example, rows (1, t0), (2, t0) and
            // (3, t1) leave (2, t0) and (3, t1).
            tracker.e = db.a("DELETE FROM room_table_modification_log WHERE version NOT IN( SELECT MAX(version) FROM room_table_modification_log GROUP BY table_id)");
            // Set last: if anything above throws, the flag stays false and the setup runs again on
            // the next call.
            tracker.d_3 = true;
        }
    }

    @Override
    protected final android.arch.b.a.c b(android.arch.b.b.a_2 configuration) {
        android.arch.b.b.g openHelper = new android.arch.b.b.g(configuration, new android.arch.b.b.g.a_2() {
            @Override
            public final void a(android.arch.b.a.b db) {
                // Drops every table that the create step below makes. IF EXISTS keeps a partly
                // missing schema from failing here.
                db.c("DROP TABLE IF EXISTS `media_library`");
                db.c("DROP TABLE IF EXISTS `media_queue`");
                db.c("DROP TABLE IF EXISTS `media_playlist`");
                db.c("DROP TABLE IF EXISTS `media_playlist_data`");
                db.c("DROP TABLE IF EXISTS `media_now_play`");
            }

            @Override
            public final void b(android.arch.b.a.b db) {
                db.c("CREATE TABLE IF NOT EXISTS `media_library` (`artist` TEXT NOT NULL, `genre` TEXT NOT NULL, `album` TEXT NOT NULL, `year` TEXT NOT NULL, `link` TEXT NOT NULL, `name` TEXT NOT NULL, `duration` INTEGER NOT NULL, `folder` TEXT NOT NULL, `repeatCount` INTEGER NOT NULL, `art` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `del` INTEGER NOT NULL, `favorite` INTEGER NOT NULL)");
                // Each link appears at most once in the library; a second row with the same link
                // violates this index.
                db.c("CREATE UNIQUE INDEX `index_media_library_link` ON `media_library` (`link`)");
                // Deleting a library row deletes its queue row. This depends on foreign_keys,
                // which is switched on for each connection when it opens.
                db.c("CREATE TABLE IF NOT EXISTS `media_queue` (`media_file_id` INTEGER NOT NULL, `rank` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, FOREIGN KEY(`media_file_id`) REFERENCES `media_library`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // A track can be queued at most once.
                db.c("CREATE UNIQUE INDEX `index_media_queue_media_file_id` ON `media_queue` (`media_file_id`)");
                db.c("CREATE TABLE IF NOT EXISTS `media_playlist` (`name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // Playlist names are unique.
                db.c("CREATE UNIQUE INDEX `index_media_playlist_name` ON `media_playlist` (`name`)");
                db.c("CREATE TABLE IF NOT EXISTS `media_playlist_data` (`media_file_id` INTEGER NOT NULL, `media_playlist_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`media_file_id`) REFERENCES `media_library`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`media_playlist_id`) REFERENCES `media_playlist`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // A track can appear at most once in a given playlist, but in any number of
                // playlists.
                db.c("CREATE UNIQUE INDEX `index_media_playlist_data_media_file_id_media_playlist_id` ON `media_playlist_data` (`media_file_id`, `media_playlist_id`)");
                // Deleting a queue row deletes its now-playing row. Removing a library row
                // therefore cascades through media_queue into media_now_play.
                db.c("CREATE TABLE IF NOT EXISTS `media_now_play` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `queueId` INTEGER NOT NULL, FOREIGN KEY(`queueId`) REFERENCES `media_queue`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.c("CREATE UNIQUE INDEX `index_media_now_play_queueId` ON `media_now_play` (`queueId`)");
                db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This is the same string passed as the first hash to the open helper below. Keep
                // the two identical whenever the schema changes.
                db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e22a8cdf2c1905d64cf4fcc14f42216e\")");
            }

            @Override
            protected final void a() {
                if (MyDB_Impl.this.e_3 != null) {
                    int _size = MyDB_Impl.this.e_3.size();
                    for (int _i = 0; _i < _size; _i++) {
                        MyDB_Impl.this.e_3.get(_i);
                    }
                }
            }

            @Override
            public final void c(android.arch.b.a.b db) {
                // Stores the connection on the database before foreign keys and tracker setup run.
                MyDB_Impl.this.a = db;
                // SQLite leaves foreign key enforcement off on every new connection. Without this
                // line, none of the ON DELETE CASCADE clauses above take effect.
                db.c("PRAGMA foreign_keys = ON");
                MyDB_Impl.initInvalidationTracker(MyDB_Impl.this, db);
                if (MyDB_Impl.this.e_3 != null) {
                    int _size = MyDB_Impl.this.e_3.size();
                    for (int _i = 0; _i < _size; _i++) {
                        MyDB_Impl.this.e_3.get(_i);
                    }
                }
            }

            @Override
            protected final void d(android.arch.b.a.b db) {
                // Every expected column, foreign key and index in this method mirrors the CREATE
                // statements above. A change to one side must be copied to the other, or opening
                // the database throws.
                HashMap<String, android.arch.b.b.a.a_2.a_3> _columnsMediaLibrary = new HashMap(13);
                _columnsMediaLibrary.put("artist", new android.arch.b.b.a.a_2.a_3("artist", "TEXT", true, 0));
                _columnsMediaLibrary.put("genre", new android.arch.b.b.a.a_2.a_3("genre", "TEXT", true, 0));
                _columnsMediaLibrary.put("album", new android.arch.b.b.a.a_2.a_3("album", "TEXT", true, 0));
                _columnsMediaLibrary.put("year", new android.arch.b.b.a.a_2.a_3("year", "TEXT", true, 0));
                _columnsMediaLibrary.put("link", new android.arch.b.b.a.a_2.a_3("link", "TEXT", true, 0));
                _columnsMediaLibrary.put("name", new android.arch.b.b.a.a_2.a_3("name", "TEXT", true, 0));
                _columnsMediaLibrary.put("duration", new android.arch.b.b.a.a_2.a_3("duration", "INTEGER", true, 0));
                _columnsMediaLibrary.put("folder", new android.arch.b.b.a.a_2.a_3("folder", "TEXT", true, 0));
                _columnsMediaLibrary.put("repeatCount", new android.arch.b.b.a.a_2.a_3("repeatCount", "INTEGER", true, 0));
                _columnsMediaLibrary.put("art", new android.arch.b.b.a.a_2.a_3("art", "TEXT", true, 0));
                // id is the only column given 1 as the last argument, which matches its PRIMARY
                // KEY.
                _columnsMediaLibrary.put("id", new android.arch.b.b.a.a_2.a_3("id", "INTEGER", true, 1));
                _columnsMediaLibrary.put("del", new android.arch.b.b.a.a_2.a_3("del", "INTEGER", true, 0));
                _columnsMediaLibrary.put("favorite", new android.arch.b.b.a.a_2.a_3("favorite", "INTEGER", true, 0));
                HashSet<android.arch.b.b.a.a_2.b> _foreignKeysMediaLibrary = new HashSet(0);
                HashSet<android.arch.b.b.a.a_2.d> _indicesMediaLibrary = new HashSet(1);
                _indicesMediaLibrary.add(new android.arch.b.b.a.a_2.d("index_media_library_link", true, Arrays.asList(new String[]{"link"})));
                android.arch.b.b.a.a_2 _infoMediaLibrary = new android.arch.b.b.a.a_2("media_library", _columnsMediaLibrary, _foreignKeysMediaLibrary, _indicesMediaLibrary);
                android.arch.b.b.a.a_2 _existingMediaLibrary = android.arch.b.b.a.a_2.a(db, "media_library");
                // Any difference between the expected and the actual table fails the open, and the
                // message holds both descriptions.
                if (!_infoMediaLibrary.equals(_existingMediaLibrary)) {
                    StringBuilder stringBuilder = new StringBuilder("Migration didn't properly handle media_library(com.galdalia.data.entities.MediaFile).\n Expected:\n");
                    stringBuilder.append(_infoMediaLibrary);
                    stringBuilder.append("\n Found:\n");
                    stringBuilder.append(_existingMediaLibrary);
                    throw new IllegalStateException(stringBuilder.toString());
                }
                HashMap<String, android.arch.b.b.a.a_2.a_3> _columnsMediaQueue = new HashMap(4);
                _columnsMediaQueue.put("media_file_id", new android.arch.b.b.a.a_2.a_3("media_file_id", "INTEGER", true, 0));
                _columnsMediaQueue.put("rank", new android.arch.b.b.a.a_2.a_3("rank", "REAL", true, 0));
                _columnsMediaQueue.put("id", new android.arch.b.b.a.a_2.a_3("id", "INTEGER", true, 1));
                _columnsMediaQueue.put("timestamp", new android.arch.b.b.a.a_2.a_3("timestamp", "INTEGER", true, 0));
                HashSet<android.arch.b.b.a.a_2.b> _foreignKeysMediaQueue = new HashSet(1);
                // The arguments give the delete action first and then the update action, matching
                // ON DELETE CASCADE ON UPDATE NO ACTION.
                _foreignKeysMediaQueue.add(new android.arch.b.b.a.a_2.b("media_library", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"media_file_id"}), Arrays.asList(new String[]{"id"})));
                HashSet<android.arch.b.b.a.a_2.d> _indicesMediaQueue = new HashSet(1);
                _indicesMediaQueue.add(new android.arch.b.b.a.a_2.d("index_media_queue_media_file_id", true, Arrays.asList(new String[]{"media_file_id"})));
                android.arch.b.b.a.a_2 _infoMediaQueue = new android.arch.b.b.a.a_2("media_queue", _columnsMediaQueue, _foreignKeysMediaQueue, _indicesMediaQueue);
                android.arch.b.b.a.a_2 _existingMediaQueue = android.arch.b.b.a.a_2.a(db, "media_queue");
                if (!_infoMediaQueue.equals(_existingMediaQueue)) {
                    StringBuilder stringBuilder2 = new StringBuilder("Migration didn't properly handle media_queue(com.galdalia.data.entities.MediaQueue).\n Expected:\n");
                    stringBuilder2.append(_infoMediaQueue);
                    stringBuilder2.append("\n Found:\n");
                    stringBuilder2.append(_existingMediaQueue);
                    throw new IllegalStateException(stringBuilder2.toString());
                }
                HashMap<String, android.arch.b.b.a.a_2.a_3> _columnsMediaPlaylist = new HashMap(2);
                _columnsMediaPlaylist.put("name", new android.arch.b.b.a.a_2.a_3("name", "TEXT", true, 0));
                _columnsMediaPlaylist.put("id", new android.arch.b.b.a.a_2.a_3("id", "INTEGER", true, 1));
                HashSet<android.arch.b.b.a.a_2.b> _foreignKeysMediaPlaylist = new HashSet(0);
                HashSet<android.arch.b.b.a.a_2.d> _indicesMediaPlaylist = new HashSet(1);
                _indicesMediaPlaylist.add(new android.arch.b.b.a.a_2.d("index_media_playlist_name", true, Arrays.asList(new String[]{"name"})));
                android.arch.b.b.a.a_2 _infoMediaPlaylist = new android.arch.b.b.a.a_2("media_playlist", _columnsMediaPlaylist, _foreignKeysMediaPlaylist, _indicesMediaPlaylist);
                android.arch.b.b.a.a_2 _existingMediaPlaylist = android.arch.b.b.a.a_2.a(db, "media_playlist");
                if (!_infoMediaPlaylist.equals(_existingMediaPlaylist)) {
                    StringBuilder stringBuilder3 = new StringBuilder("Migration didn't properly handle media_playlist(com.galdalia.data.entities.PlayList).\n Expected:\n");
                    stringBuilder3.append(_infoMediaPlaylist);
                    stringBuilder3.append("\n Found:\n");
                    stringBuilder3.append(_existingMediaPlaylist);
                    throw new IllegalStateException(stringBuilder3.toString());
                }
                HashMap<String, android.arch.b.b.a.a_2.a_3> _columnsMediaPlaylistData = new HashMap(3);
                _columnsMediaPlaylistData.put("media_file_id", new android.arch.b.b.a.a_2.a_3("media_file_id", "INTEGER", true, 0));
                _columnsMediaPlaylistData.put("media_playlist_id", new android.arch.b.b.a.a_2.a_3("media_playlist_id", "INTEGER", true, 0));
                _columnsMediaPlaylistData.put("id", new android.arch.b.b.a.a_2.a_3("id", "INTEGER", true, 1));
                HashSet<android.arch.b.b.a.a_2.b> _foreignKeysMediaPlaylistData = new HashSet(2);
                _foreignKeysMediaPlaylistData.add(new android.arch.b.b.a.a_2.b("media_library", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"media_file_id"}), Arrays.asList(new String[]{"id"})));
                _foreignKeysMediaPlaylistData.add(new android.arch.b.b.a.a_2.b("media_playlist", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"media_playlist_id"}), Arrays.asList(new String[]{"id"})));
                HashSet<android.arch.b.b.a.a_2.d> _indicesMediaPlaylistData = new HashSet(1);
                // The unique index covers the pair, in the same column order as the CREATE INDEX
                // statement.
                _indicesMediaPlaylistData.add(new android.arch.b.b.a.a_2.d("index_media_playlist_data_media_file_id_media_playlist_id", true, Arrays.asList(new String[]{"media_file_id", "media_playlist_id"})));
                android.arch.b.b.a.a_2 _infoMediaPlaylistData = new android.arch.b.b.a.a_2("media_playlist_data", _columnsMediaPlaylistData, _foreignKeysMediaPlaylistData, _indicesMediaPlaylistData);
                android.arch.b.b.a.a_2 _existingMediaPlaylistData = android.arch.b.b.a.a_2.a(db, "media_playlist_data");
                if (!_infoMediaPlaylistData.equals(_existingMediaPlaylistData)) {
                    StringBuilder stringBuilder4 = new StringBuilder("Migration didn't properly handle media_playlist_data(com.galdalia.data.entities.PlayListData).\n Expected:\n");
                    stringBuilder4.append(_infoMediaPlaylistData);
                    stringBuilder4.append("\n Found:\n");
                    stringBuilder4.append(_existingMediaPlaylistData);
                    throw new IllegalStateException(stringBuilder4.toString());
                }
                HashMap<String, android.arch.b.b.a.a_2.a_3> _columnsMediaNowPlay = new HashMap(2);
                _columnsMediaNowPlay.put("id", new android.arch.b.b.a.a_2.a_3("id", "INTEGER", true, 1));
                _columnsMediaNowPlay.put("queueId", new android.arch.b.b.a.a_2.a_3("queueId", "INTEGER", true, 0));
                HashSet<android.arch.b.b.a.a_2.b> _foreignKeysMediaNowPlay = new HashSet(1);
                _foreignKeysMediaNowPlay.add(new android.arch.b.b.a.a_2.b("media_queue", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"queueId"}), Arrays.asList(new String[]{"id"})));
                HashSet<android.arch.b.b.a.a_2.d> _indicesMediaNowPlay = new HashSet(1);
                _indicesMediaNowPlay.add(new android.arch.b.b.a.a_2.d("index_media_now_play_queueId", true, Arrays.asList(new String[]{"queueId"})));
                android.arch.b.b.a.a_2 _infoMediaNowPlay = new android.arch.b.b.a.a_2("media_now_play", _columnsMediaNowPlay, _foreignKeysMediaNowPlay, _indicesMediaNowPlay);
                android.arch.b.b.a.a_2 _existingMediaNowPlay = android.arch.b.b.a.a_2.a(db, "media_now_play");
                if (!_infoMediaNowPlay.equals(_existingMediaNowPlay)) {
                    StringBuilder stringBuilder5 = new StringBuilder("Migration didn't properly handle media_now_play(com.galdalia.data.entities.NowPlay).\n Expected:\n");
                    stringBuilder5.append(_infoMediaNowPlay);
                    stringBuilder5.append("\n Found:\n");
                    stringBuilder5.append(_existingMediaNowPlay);
                    throw new IllegalStateException(stringBuilder5.toString());
                }
            }
        }, "e22a8cdf2c1905d64cf4fcc14f42216e", "78166b059ae203f0183dcb00eac43b52");
        // Builds the helper configuration. A null callback or context makes this throw
        // IllegalArgumentException, and the callback is checked first.
        Context context = configuration.b;
        android.arch.b.a.c.b.a_2 builder = new android.arch.b.a.c.b.a_2(context);
        builder.b = configuration.c;
        builder.c = openHelper;
        if (builder.c != null) {
            if (builder.a == null) {
                throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
            }
            return configuration.a.a(new android.arch.b.a.c.b(builder.a, builder.b, builder.c));
        }
        throw new IllegalArgumentException("Must set a callback to create the configuration.");
    }

    @Override
    protected final android.arch.b.b.d a() {
        // Lists exactly the five tables created above. A new table must be added here too for its
        // changes to be tracked.
        return new android.arch.b.b.d(this, "media_library", "media_queue", "media_playlist", "media_playlist_data", "media_now_play");
    }

    @Override
    public final MediaLibraryDao getLibraryDao() {
        // Fast path without locking. The volatile read sees either null or a fully constructed
        // DAO.
        if (this.libraryDao != null) {
            return this.libraryDao;
        }
        // The second check inside the lock stops two threads from each creating a DAO.
        synchronized (this) {
            if (this.libraryDao == null) {
                this.libraryDao = new MediaLibraryDaoImpl(this);
            }
        }
        return this.libraryDao;
    }

    @Override
    public final MediaQueueDao getQueueDao() {
        // Uses the same double-checked pattern as getLibraryDao.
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
        // Uses the same double-checked pattern as getLibraryDao.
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
    public final NowPlayingDao getPlaylistDataDao() {
        // Uses the same double-checked pattern as getLibraryDao.
        if (this.playlistDataDao != null) {
            return this.playlistDataDao;
        }
        synchronized (this) {
            if (this.playlistDataDao == null) {
                this.playlistDataDao = new NowPlayingDaoImpl(this);
            }
        }
        return this.playlistDataDao;
    }
}
