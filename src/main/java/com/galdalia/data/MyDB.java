/*
 * Room database base type; each abstract getter hands out one of four DAOs, and MyDB_Impl supplies
 * the bodies.
 */
package com.galdalia.data;

import com.galdalia.data.dao.MediaLibraryDao;
import com.galdalia.data.dao.MediaQueueDao;
import com.galdalia.data.dao.NowPlayingDao;
import com.galdalia.data.dao.PlaylistDao;

public abstract class MyDB extends android.arch.persistence.room.RoomDatabase {
    public abstract MediaLibraryDao getLibraryDao();

    public abstract NowPlayingDao getNowPlayingDao();

    public abstract MediaQueueDao getQueueDao();

    public abstract PlaylistDao getPlaylistDao();
}
