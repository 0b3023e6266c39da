/*
 * Stores and reads the music library, play queue, now-playing entry and playlists through Room
 * DAOs taken from one database shared by every instance. Most read methods return the DAO's
 * LiveData directly. Writes and single-value lookups go through a three-thread pool, either
 * submitted as Runnables or wrapped as Callables in ExecutorLiveData together with that pool. Each
 * queue row carries a double rank that sets its order: addToQueue gives consecutive ranks,
 * playNext ranks a track from the now-playing and next tracks, and removeFromQueue moves the
 * now-playing entry before deleting the row. getCurrentItem passes the now-playing stream through
 * DistinctObserver, so observers see a new value only when the track's path changes.
 */
package com.galdalia.prefs;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.persistence.room.Room;
import android.content.Context;

import com.galdalia.data.DatabaseHolder;
import com.galdalia.data.ExecutorLiveData;
import com.galdalia.data.MyDB;
import com.galdalia.data.dao.MediaLibraryDao;
import com.galdalia.data.dao.MediaQueueDao;
import com.galdalia.data.dao.NowPlayingDao;
import com.galdalia.data.dao.PlaylistDao;
import com.galdalia.data.entity.Playlist;
import com.galdalia.data.entity.PlaylistEntry;
import com.galdalia.data.entity.NowPlaying;
import com.galdalia.data.entity.QueueItem;
import com.galdalia.data.entity.Track;
import com.galdalia.player.MediaRepository;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MediaRepositoryImpl implements MediaRepository {
    /**
     * The shared Room database from DatabaseHolder. Every method reads this field again for each
     * DAO it needs instead of keeping DAO references, so each step checks it for null on its own.
     */
    MyDB database;
    /**
     * Fixed pool of three worker threads used by every write and lookup here. Tasks from separate
     * calls can run at the same time on different threads.
     */
    private ExecutorService executor;

    public MediaRepositoryImpl(Context context) {
        // The database is built only when DatabaseHolder has none yet. Later instances reuse the
        // stored object, so all repositories share one database and one file name.
        if (DatabaseHolder.database == null)
            DatabaseHolder.database = Room.databaseBuilder(context, MyDB.class, "my_db").build();
        this.database = DatabaseHolder.database;
        // Because there are three threads, a clearQueue followed by addToQueue, for example,
        // is not guaranteed to reach the database in that order.
        ExecutorService executorService = Executors.newFixedThreadPool(3);
        this.executor = executorService;
    }

    @Override
    public final LiveData<List<Track>> getQueueItems() {
        // The DAO's LiveData is returned as is, without using the pool, so this method runs no
        // query work on the executor itself.
        MediaQueueDao queueDao = null;
        MyDB db = this.database;
        if(db != null)
            queueDao = db.getQueueDao();
        return queueDao.getQueueItems();
    }

    @Override
    public final LiveData<Double> getAverageRank(final long fromId, final long toId) {
        // The Callable's return value, the result of averageRank for the two ids, is what is
        // handed to ExecutorLiveData along with the pool.
        return new ExecutorLiveData(this.executor, new Callable() {
            public final Object call() {
                MediaQueueDao queueDao = null;
                MyDB db = MediaRepositoryImpl.this.database;
                if(db != null)
                    queueDao = db.getQueueDao();
                // fromId and toId are passed as the two arguments of averageRank.
                return queueDao.averageRank(fromId, toId);
            }
        });
    }

    @Override
    public final LiveData<Boolean> setMediaRank(final Track file, final double rank) {
        // A new QueueItem is built from the track id and the given rank. The Callable returns true
        // even when the database or DAO is null and nothing is written, so the Boolean does not
        // show whether a row was stored.
        return new ExecutorLiveData(this.executor, new Callable() {
            public final Object call() {
                MyDB db = MediaRepositoryImpl.this.database;
                if(db != null) {
                    MediaQueueDao queueDao = db.getQueueDao();
                    if(queueDao != null)
                        queueDao.insertQueueItem(new QueueItem(file.trackId, rank));
                }
                return true;
            }
        });
    }


    @Override
    public final LiveData<Boolean> addToQueue(final List<Track> files, final boolean clearFirst) {
        return new ExecutorLiveData(this.executor, new Callable() {
            public final Object call() {
                // Base rank for the first file. Later files add the loop counter to it.
                double snapPosition;

                // With clearFirst true, the queue is emptied and the files get ranks counting up
                // from 0. Otherwise they are appended after the current highest rank.
                if(clearFirst) {
                    MediaQueueDao queueDao = null;
                    MyDB db = MediaRepositoryImpl.this.database;
                    if(db != null)
                        queueDao = db.getQueueDao();
                    queueDao.deleteAllQueueItems();
                    snapPosition = 0.0D;
                }
                else {
                    MediaQueueDao queueDao = null;
                    MyDB db = MediaRepositoryImpl.this.database;
                    if(db != null)
                        queueDao = db.getQueueDao();
                    // The new files start one step above the current highest rank. For example,
                    // with a max rank of 4.0 three files get 5.0, 6.0 and 7.0. With clearFirst
                    // true they would get 0.0, 1.0 and 2.0.
                    snapPosition = 1.0D + queueDao.getMaxRank();
                }

                int counter = 0;

                Track file;
                // The counter advances once per file, so ranks follow list order in steps of 1.0.
                // An empty list inserts nothing, but the queue is still cleared when clearFirst is
                // true.
                for(Iterator iterator = files.iterator(); iterator.hasNext(); ++counter) {
                    // The DAO is looked up again for each file. A null database or DAO skips that
                    // file's insert, but the counter still advances, so the later files keep their
                    // planned ranks.
                    file = (Track)iterator.next();
                    MediaQueueDao queueDao = null;
                    MyDB db = MediaRepositoryImpl.this.database;
                    if(db != null)
                        queueDao = db.getQueueDao();
                    if(queueDao != null)
                       queueDao.insertQueueItem(new QueueItem(file.trackId, snapPosition + counter));
                }

                return true;
            }
        });
    }


    @Override
    public final void play(final long trackId) {
        // The ExecutorLiveData built here is not kept or returned, so the caller gets no signal
        // when the now-playing entry has been written.
        new ExecutorLiveData(this.executor, new Callable() {
            public final Object call() {
                NowPlayingDao clearDao = null;
                MyDB database = MediaRepositoryImpl.this.database;
                if(database != null)
                    clearDao = database.getNowPlayingDao();
                // Clearing runs before the insert at the end of this Callable. The call therefore
                // ends with the new NowPlaying being the last row written after the clear.
                clearDao.clearNowPlaying();
                NowPlayingDao nowPlayingDao = null;
                MyDB insertDb = MediaRepositoryImpl.this.database;
                if(insertDb != null)
                    nowPlayingDao = insertDb.getNowPlayingDao();
                MediaQueueDao queueDao = null;
                MyDB queueDb = MediaRepositoryImpl.this.database;
                if(queueDb != null)
                    queueDao = queueDb.getQueueDao();
                // The queue id of trackId becomes the NowPlaying that is written as the new now-playing
                // entry.
                long queueId  = queueDao.findQueueId(trackId);
                // The NowPlaying is built from the queue id that findQueueId returns for the
                // track, not from the track id itself.
                NowPlaying nowPlaying = new NowPlaying(queueId);
                nowPlayingDao.insertNowPlaying(nowPlaying);
                return null;
            }
        });
    }


    @Override
    public final void renamePlaylist(final long playlistId, final String playlistName) {
        new ExecutorLiveData(this.executor, new Callable() {
            public final Object call() {
                PlaylistDao playlistDao = null;
                MyDB db = MediaRepositoryImpl.this.database;
                if(db != null)
                    playlistDao = db.getPlaylistDao();
                if(playlistDao != null) {
                    playlistDao.renamePlaylist(playlistId, playlistName);
                }
                return null;
            }
        });
    }


    @Override
    public final void insertMedia(final Track file) {
        // Like play, the ExecutorLiveData is discarded. Its Callable always returns null.
        new ExecutorLiveData(this.executor, new Callable() {
            public final Object call() {
                MediaLibraryDao libraryDao = null;
                MyDB db = MediaRepositoryImpl.this.database;
                if(db != null)
                    libraryDao = db.getLibraryDao();
                if(libraryDao != null) {
                    // The single track is wrapped in a one-element list so the list-based
                    // insertMediaList can store it.
                    List<Track> list = Arrays.asList(file);
                    libraryDao.insertMediaList(list);
                }
                return null;
            }
        });
    }




    @Override
    public final void createPlaylist(final String name) {
        // A Playlist holding only the given name is inserted. The returned id is not used here.
        new ExecutorLiveData(this.executor, new Callable() {
            public final Object call() {
                PlaylistDao playlistDao = null;
                MyDB db = MediaRepositoryImpl.this.database;
                if(db != null)
                    playlistDao = db.getPlaylistDao();
                if(playlistDao != null) {
                    playlistDao.insertPlaylist(new Playlist(name));
                }
                return null;
            }
        });
    }


    @Override
    public final void addToPlaylist(final String name, final List<Track> mediaFiles) {
        // Resolves the playlist by name, creating it if needed, then writes one PlaylistEntry for
        // each track in list order.
        new ExecutorLiveData(this.executor, new Callable() {
            public final Object call() {
                PlaylistDao dao = null;
                MyDB db = MediaRepositoryImpl.this.database;
                if (db != null)
                    dao = db.getPlaylistDao();

                // A playlist with this name is reused when found. A non-positive id counts as not
                // found, and then a new Playlist is inserted and its id is used.
                Long playlistId = dao != null ? dao.getPlaylistId(name) : null;

                if (playlistId <= 0) {
                    // The id returned by insertPlaylist becomes the playlist id for every entry
                    // below.
                    playlistId = MediaRepositoryImpl.this.database != null ?
                            MediaRepositoryImpl.this.database.getPlaylistDao() != null ?
                                    MediaRepositoryImpl.this.database.getPlaylistDao().insertPlaylist(new Playlist(name))
                                    : null
                            : null;
                }

                for(Track file : mediaFiles) {
                    long trackId = file.trackId;
                    // The boxed playlist id is unboxed once per track to build the entry.
                    long id = playlistId;
                    // Each entry links one track id to the playlist id, and the third argument is
                    // the byte 0 for every entry. For example, a new playlist that receives id 7
                    // gives entries (trackId, 7, 0) for each file.
                    PlaylistEntry playlistEntry = new PlaylistEntry(
                            trackId, id, (byte)0);
                    dao = null;
                    db = MediaRepositoryImpl.this.database;
                    if (db != null)
                        dao = db.getPlaylistDao();

                    // A null DAO skips only that track's entry, and the loop goes on to the next
                    // track.
                    if (dao != null)
                        dao.insertPlaylistEntry(playlistEntry);
                }
                return null;
            }
        });

    }

    @Override
    public final void enqueueAll(final List<Track> files) {
        // Submits one Runnable that writes each track to the library through insertMedia, one call
        // per track. The Future from submit is discarded. Nothing here writes to the queue.
        this.executor.submit(new Runnable() {
            public final void run() {
                Iterator iterator = files.iterator();
                while(iterator.hasNext()) {
                    Track file = (Track)iterator.next();
                    MediaLibraryDao libraryDao = null;
                    MyDB db = MediaRepositoryImpl.this.database;
                    if(db != null)
                        libraryDao = db.getLibraryDao();
                    if(libraryDao != null)
                        libraryDao.insertMedia(file);
                }
            }
        });
    }


    // Follows the now-playing track, passing it on only when its path changes.
    @Override
    public final LiveData<Track> getCurrentItem() {
        MediatorLiveData liveData = new MediatorLiveData();
        NowPlayingDao activeDao = null;
        MyDB db = this.database;
        if(db != null)
            activeDao = db.getNowPlayingDao();
        // The mediator sets a value only when DistinctObserver passes one. Because lastFile starts
        // as null, the first non-null track always passes. A null after a null does not, since
        // both paths are null. Each call builds a new mediator and observer, so the filtering
        // applies separately to each returned LiveData.
        liveData.addSource(
                activeDao.observeNowPlaying(),
                new DistinctObserver(liveData));
        return liveData;
    }


    @Override
    public final LiveData<List<Track>> getPlaylistItems(final String name) {
        MediaLibraryDao libraryDao = null;
        MyDB db = this.database;
        if(db != null)
            libraryDao = db.getLibraryDao();
        // The name is passed to the playlist DAO's getPlaylistMediaFiles.
        return db.getPlaylistDao().getPlaylistMediaFiles(name);
    }


    @Override
    public final void updateRank(final Track file, final double rank) {
        // The result of this ExecutorLiveData is discarded. The rank is written only for a track
        // that already has a queue row.
        new ExecutorLiveData(this.executor, new Callable() {
            public final Object call() {
                MediaQueueDao lookupDao = null;
                MyDB db = MediaRepositoryImpl.this.database;
                if(db != null)
                    lookupDao = db.getQueueDao();
                // If no queue id is found, the lookup is null, the id stays 0 and nothing is
                // written.
                Long queueId = lookupDao != null ? lookupDao.findQueueId(file.trackId) : null;
                QueueItem queueItem = new QueueItem(file.trackId, rank);
                // The id is set to the queue id, so the update finds the queued row.
                queueItem.id = queueId != null ?  queueId : 0L;
                // Example: if findQueueId gives 12, the item gets id 12 and the given rank and is
                // passed to insertQueueItems. If it gives 0 or less, the write is skipped.
                if(queueItem.id > 0L) {
                    MediaQueueDao insertDao = null;
                    MyDB insertDb = MediaRepositoryImpl.this.database;
                    if(insertDb != null)
                        insertDao = insertDb.getQueueDao();
                    if(insertDao != null) {
                        // The one-element list lets the list-based insertQueueItems write the
                        // single item.
                        List<QueueItem> list = Arrays.asList(queueItem);
                        insertDao.insertQueueItems(list);
                    }
                }
                return null;
            }
        });
    }


    @Override
    public final void deleteMedia(final long mediaId) {
        // Submits the library deletion by media id as its own pool task. A null database or DAO
        // makes it do nothing.
        this.executor.submit(new Runnable() {
            public final void run() {
                MediaLibraryDao libraryDao = null;
                MyDB db = MediaRepositoryImpl.this.database;
                if(db != null)
                    libraryDao = db.getLibraryDao();

                if(libraryDao != null)
                    libraryDao.deleteMediaById(mediaId);
            }
        });
    }


    @Override
    public final void deletePlaylist(final String name) {
        this.executor.submit(new Runnable() {
            public final void run() {
                PlaylistDao playlistDao = null;
                MyDB db = MediaRepositoryImpl.this.database;
                if(db != null)
                    playlistDao = db.getPlaylistDao();
                if(playlistDao != null)
                    playlistDao.deletePlaylist(name);
            }
        });
    }

    @Override
    public final LiveData<Track> getNextMedia() {
        // The Callable returns null when the database or DAO is missing. Otherwise it returns the
        // DAO's next track.
        return new ExecutorLiveData(this.executor, new Callable() {
            public final Object call() {
                MediaQueueDao queueDao = null;
                MyDB db = MediaRepositoryImpl.this.database;
                if(db != null)
                    queueDao = db.getQueueDao();
                return queueDao != null ?  queueDao.getNextMedia() : null;
            }
        });
    }

    @Override
    public final LiveData<List<Track>> getArtistTracks(final String artist) {
        MediaLibraryDao libraryDao = null;
        MyDB db = this.database;
        if(db != null)
            libraryDao = db.getLibraryDao();
        // The artist string goes straight to the library DAO search, and its LiveData is returned
        // without the pool.
        return libraryDao.searchMediaByArtist(artist);
    }

    @Override
    public final void restoreMedia(final long mediaId) {
        // Submits restoreMediaById as a separate pool task. Its order relative to a markDeleted or
        // deleteMedia for the same id is not fixed, because the pool has three threads.
        this.executor.submit(new Runnable() {
            public final void run() {
                MediaLibraryDao libraryDao = null;
                MyDB db = MediaRepositoryImpl.this.database;
                if(db != null)
                    libraryDao = db.getLibraryDao();
                if(libraryDao != null)
                    libraryDao.restoreMediaById(mediaId);
            }
        });
    }


    @Override
    public final LiveData<Track> getPreviousMedia() {
        return new ExecutorLiveData(this.executor, new Callable() {
            public final Object call() {
                MediaQueueDao queueDao = null;
                MyDB db = MediaRepositoryImpl.this.database;
                if(db != null)
                    queueDao = db.getQueueDao();
                // The DAO's previous track is the Callable's result, the same way getNextMedia
                // returns the next one.
                return queueDao.getPreviousMedia();
            }
        });
    }

    @Override
    public final LiveData<List<Track>> getMediaByFolder(final String path) {
        MediaLibraryDao libraryDao = null;
        MyDB db = this.database;
        if(db != null)
            libraryDao = db.getLibraryDao();
        // The path argument is passed to searchMediaByFolder, which matches the folder.
        return libraryDao.searchMediaByFolder(path);
    }

    @Override
    public final LiveData<List<Track>> getGenreTracks(final String genre) {
        MediaLibraryDao libraryDao = null;
        MyDB db = this.database;
        if(db != null)
            libraryDao = db.getLibraryDao();
        // The genre string is passed to searchMediaByGenre, and its LiveData is returned directly.
        return libraryDao.searchMediaByGenre(genre);
    }


    @Override
    public final void markDeleted(final long mediaId) {
        // Submits markDeleted for the media id as its own pool task, separate from deleteMedia.
        this.executor.submit(new Runnable() {
            public final void run() {
                MediaLibraryDao libraryDao = null;
                MyDB db = MediaRepositoryImpl.this.database;
                if(db != null)
                    libraryDao = db.getLibraryDao();
                if(libraryDao != null)
                    libraryDao.markDeleted(mediaId);
            }
        });
    }


    @Override
    public final LiveData<List<String>> getGenres() {
        // The genre list comes from the library DAO's getGenres, and its LiveData is returned
        // directly.
        MediaLibraryDao libraryDao = null;
        MyDB db = this.database;
        if(db != null)
            libraryDao = db.getLibraryDao();
        // The library DAO's getAlbums query reads the genre column.
        return libraryDao.getGenres();
    }

    @Override
    public final LiveData<List<Track>> getAlbumTracks(final String album) {
        // The album lookup reads the DAO on the calling thread and returns its LiveData without
        // the pool.
        MediaLibraryDao libraryDao = null;
        MyDB db = this.database;
        if(db != null)
            libraryDao = db.getLibraryDao();
        // The album argument is passed to searchMediaByAlbum.
        return libraryDao.searchMediaByAlbum(album);
    }

    // When the removed track is the current one, moves on to the next (or else the previous) track first.
    @Override
    public final void removeFromQueue(final long trackId) {
        this.executor.submit(new Runnable() {
            public final void run() {
                NowPlayingDao nowPlayingDao = null;
                MyDB db = MediaRepositoryImpl.this.database;
                if(db != null)
                    nowPlayingDao = db.getNowPlayingDao();
                // The now-playing id is compared with the track id being removed. Only a match
                // triggers the move to another track.
                Long nowId = nowPlayingDao != null ?  nowPlayingDao.getNowPlayingId() : null;
                if(nowId != null && trackId == nowId.longValue()) {
                    MediaQueueDao queueDao = null;
                    Track next = null;
                    MyDB queueDb = MediaRepositoryImpl.this.database;
                    if(queueDb != null)
                        queueDao = queueDb.getQueueDao();
                    // The next track is tried first. The previous track is used only when there is
                    // no next one.
                    if(queueDao != null)
                        next = queueDao.getNextMedia();

                    if(next == null) {
                        queueDao = null;
                        queueDb = MediaRepositoryImpl.this.database;
                        if(queueDb != null)
                            queueDao = queueDb.getQueueDao();
                        if(queueDao != null)
                            next = queueDao.getPreviousMedia();
                    }

                    if(next != null)
                        MediaRepositoryImpl.this.play(next.trackId);
                    else {
                        NowPlayingDao currentDao = null;
                        queueDb = MediaRepositoryImpl.this.database;
                        if(queueDb != null)
                            currentDao = queueDb.getNowPlayingDao();

                        // When the queue has neither a next nor a previous track, the now-playing
                        // entry is cleared instead of moved.
                        if(currentDao != null)
                            currentDao.clearNowPlaying();
                    }
                }
                // The queue row is deleted in both branches and only after the now-playing entry
                // has been updated. getNextMedia and getPreviousMedia therefore run while the
                // removed track's row still exists.
                MediaQueueDao dao = null;
                MyDB deleteDb = MediaRepositoryImpl.this.database;
                if(deleteDb != null)
                    dao = deleteDb.getQueueDao();
                if(dao != null)
                    dao.deleteQueueItem(trackId);
            }
        });
    }

    @Override
    public final LiveData<Double> getMediaRank(final long trackId) {
        // Returns the DAO's stored rank for the track id as the Callable's result.
        return new ExecutorLiveData(this.executor, new Callable() {
            public final Object call() {
                MediaQueueDao queueDao = null;
                MyDB db = MediaRepositoryImpl.this.database;
                if(db != null)
                    queueDao = db.getQueueDao();
                return queueDao.getRank(trackId);
            }
        });
    }


    @Override
    public final void clearQueue() {
        // Submitted as its own task, so a following addToQueue may run before or after it on
        // another pool thread.
        this.executor.submit(new Runnable() {
            public final void run() {
                MediaQueueDao queueDao = null;
                MyDB db = MediaRepositoryImpl.this.database;
                if(db != null)
                    queueDao = db.getQueueDao();
                if(queueDao != null)
                    queueDao.deleteAllQueueItems();
            }
        });
    }


    @Override
    public final LiveData<List<String>> getArtists() {
        MediaLibraryDao libraryDao = null;
        MyDB db = this.database;
        if(db != null)
            libraryDao = db.getLibraryDao();
        // The artist list LiveData comes straight from the library DAO.
        return libraryDao.getArtists();
    }


    @Override
    public final void playNext(final long mediaId) {
        // Places a track right after the current one by choosing a rank from the now-playing and
        // next tracks, then writes it either as an update to its existing queue row or as a new
        // row.
        new ExecutorLiveData(this.executor, new Callable() {
            public final Object call() {
                NowPlayingDao nowPlayingDao = null;
                MyDB database = MediaRepositoryImpl.this.database;
                if(database != null)
                    nowPlayingDao = database.getNowPlayingDao();
                // The now-playing and next tracks are both read before the lookup below. The rank
                // choice in every branch depends on which of them is null.
                Track nowPlaying = nowPlayingDao != null ? nowPlayingDao.getNowPlaying() : null;
                MediaQueueDao nextDao = null;
                MyDB nextDb = MediaRepositoryImpl.this.database;
                if(nextDb != null)
                    nextDao = nextDb.getQueueDao();
                Track nextSong = nextDao != null ? nextDao.getNextMedia() : null;
                MediaQueueDao lookupDao = null;
                MyDB lookupDb = MediaRepositoryImpl.this.database;
                if(lookupDb != null)
                    lookupDao = lookupDb.getQueueDao();
                // A track already in the queue is rewritten with a new rank through
                // insertQueueItems. A track not in the queue gets a fresh QueueItem through
                // insertQueueItem.
                QueueItem mediaFile = lookupDao != null ? lookupDao.getQueueItemByMedia(mediaId) : null;
                if(mediaFile != null) {
                    MediaQueueDao insertDao;
                    // Three rank rules apply in both the existing-row and new-row paths: nothing
                    // playing gives 0.0, no next track gives the now-playing rank plus 1.0, and
                    // otherwise the rank is averageRank of the now-playing and next track ids.
                    if(nowPlaying == null) {
                        // Nothing playing gives 0.0.
                        mediaFile.rank = 0.0D;
                        MyDB insertDb = MediaRepositoryImpl.this.database;
                        if(insertDb == null)
                            return null;

                        insertDao = insertDb.getQueueDao();
                        if(insertDao == null)
                            return null;

                        // The existing QueueItem keeps its id and only its rank changes. Passing
                        // it through insertQueueItems writes it back as the same queue row.
                        QueueItem[] items = new QueueItem[]{mediaFile};
                        List<QueueItem> itemList = Arrays.asList(items);
                        insertDao.insertQueueItems(itemList);
                        return null;
                    } else if(nextSong == null) {
                        MediaQueueDao rankDao = null;
                        MyDB rankDb = MediaRepositoryImpl.this.database;
                        if(rankDb != null)
                            rankDao = rankDb.getQueueDao();

                        Double nowRank = rankDao != null ?  rankDao.getRank(nowPlaying.trackId) : null;

                        // Example: if the now-playing track has rank 6.0, the moved item gets 7.0
                        // and sorts just after it.
                        mediaFile.rank = nowRank + 1.0D;
                        rankDb = MediaRepositoryImpl.this.database;
                        if(rankDb == null)
                            return null;

                        insertDao = rankDb.getQueueDao();
                        if(insertDao == null)
                            return null;

                        QueueItem[] items = new QueueItem[]{mediaFile};
                        List<QueueItem> itemList = Arrays.asList(items);
                        insertDao.insertQueueItems(itemList);
                        return null;
                    } else {
                        MediaQueueDao rankDao = null;
                        MyDB rankDb = MediaRepositoryImpl.this.database;
                        if(rankDb != null)
                            rankDao = rankDb.getQueueDao();
                        Double average = rankDao != null ? rankDao.averageRank(nowPlaying.trackId, nextSong.trackId) : null;
                        // The Double from averageRank is unboxed into the item's rank before the
                        // write.
                        mediaFile.rank = average;

                        rankDb = MediaRepositoryImpl.this.database;
                        if(rankDb == null)
                            return null;

                        insertDao = rankDb.getQueueDao();
                        if(insertDao == null)
                            return null;

                        QueueItem[] items = new QueueItem[]{mediaFile};
                        List<QueueItem> itemList = Arrays.asList(items);
                        insertDao.insertQueueItems(itemList);
                        return null;
                    }
                }
                else {
                    // The new-row path applies the same three rank rules, but builds a fresh
                    // QueueItem from mediaId instead of changing an existing one.
                    if(nowPlaying == null) {
                        MyDB insertDb = MediaRepositoryImpl.this.database;
                        if(insertDb != null) {
                            MediaQueueDao insertDao = insertDb.getQueueDao();
                            if(insertDao != null) {
                                insertDao.insertQueueItem(new QueueItem(mediaId, 0.0D));
                            }
                        }
                        return null;
                    } else if(nextSong == null) {
                        MyDB insertDb = MediaRepositoryImpl.this.database;
                        if(insertDb != null) {
                            MediaQueueDao insertDao = insertDb.getQueueDao();
                            if(insertDao != null) {
                                MediaQueueDao rankDao = null;
                                MyDB rankDb = MediaRepositoryImpl.this.database;
                                if(rankDb != null)
                                    rankDao = rankDb.getQueueDao();

                                Double nowRank = rankDao != null ? rankDao.getRank(nowPlaying.trackId) : null;

                                // Example: a now-playing rank of 3.0 gives the new item rank 4.0.
                                insertDao.insertQueueItem(new QueueItem(mediaId, nowRank + 1.0D));
                            }
                        }
                        return null;
                    } else {
                        MyDB insertDb = MediaRepositoryImpl.this.database;
                        if(insertDb != null) {
                            MediaQueueDao insertDao = insertDb.getQueueDao();
                            if(insertDao != null) {
                                MediaQueueDao rankDao = null;
                                MyDB rankDb = MediaRepositoryImpl.this.database;
                                if(rankDb != null)
                                    rankDao = rankDb.getQueueDao();

                                Double rank = rankDao != null ? rankDao.averageRank(nowPlaying.trackId, nextSong.trackId) : null;

                                // The new row takes averageRank of the now-playing and next track
                                // ids as its rank.
                                insertDao.insertQueueItem(new QueueItem(mediaId, rank));
                            }
                        }
                        return null;
                    }
                }
            }
        });
    }

    @Override
    public final LiveData<List<String>> getAlbums() {
        MediaLibraryDao libraryDao = null;
        MyDB db = this.database;
        if(db != null)
            libraryDao = db.getLibraryDao();
        // The album list LiveData is returned straight from the library DAO.
        return libraryDao.getAlbums();
    }

    @Override
    public final LiveData<List<Playlist> > getPlaylists() {
        PlaylistDao playlistDao = null;
        MyDB db = this.database;
        if(db != null)
            playlistDao = db.getPlaylistDao();
        // Returns the playlist DAO's LiveData of all playlists without using the pool.
        return playlistDao.getPlaylists();
    }

    @Override
    public final LiveData<List<Track>> getAllMediaFiles() {
        MediaLibraryDao libraryDao = null;
        MyDB db = this.database;
        if(db != null)
            libraryDao = db.getLibraryDao();
        // Returns the library DAO's LiveData for all media, the same way as the other list
        // getters.
        return libraryDao.getAllMedia();
    }

}
