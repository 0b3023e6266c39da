/*
 * Checks MediaRepository, as handed out by AppProviders, against the real Room database: writes go
 * through repository calls and are read back either with raw SQL through TestSupport.rows or by
 * observing the LiveData the repository returns. Because writes land asynchronously, expectRows
 * polls a query until it gives the wanted rows, and await blocks until a LiveData delivers its
 * first value. seed inserts tracks and copies their library ids back into the Track objects, so
 * later expectations can be written with those ids. tearDown forgets the database, which is why
 * ids such as playlist 1 and 2 start fresh in each test.
 */
package com.galdalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.LiveData;

import com.galdalia.data.DatabaseHolder;
import com.galdalia.data.entity.Playlist;
import com.galdalia.data.entity.NowPlaying;
import com.galdalia.data.entity.QueueItem;
import com.galdalia.data.entity.Track;
import com.galdalia.player.MediaRepository;
import com.galdalia.simpleplayer.AppProviders;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

/** The MediaRepository calls, through MyApplication's instance, checked on the real database. */
@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {
    /**
     * A field initializer, so each test, run on its own instance by JUnit, fetches the repository
     * again.
     */
    private final MediaRepository repo = AppProviders.getDataProvider(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        TestSupport.forgetDatabase();
    }

    /**
     * printf gives each real rank one decimal, so ranks compare as text such as "0.5" and "2.0";
     * ordering by rank lists the queue in play order.
     */
    private static final String QUEUE = "select media_file_id, printf('%.1f', rank) from media_queue order by rank";
    /**
     * Joins the now-playing row to its queue row to yield the library id of the song now playing.
     */
    private static final String PLAYING = "select q.media_file_id from media_now_play n join media_queue q on q.id = n.queueId";

    /** A song whose artist, genre, album and folder columns get the given values. */
    private static Track song(String path, String artist, String genre, String album, String folder) {
        // Only path, artist, genre, album and folder vary; the title is "T-" plus the path and the
        // duration is 1000.
        return new Track(path, "T-" + path, 1000, artist, genre, album, folder, "2001", 0, "", 0, false, 0);
    }

    /** Seeds the songs through enqueueAll and returns them carrying their library ids. */
    private List<Track> seed(Track... songs) {
        repo.enqueueAll(Arrays.asList(songs));
        // Expects exactly as many library rows as songs given, which holds only because the
        // database starts empty.
        expectRows("select count(*) from media_library", String.valueOf(songs.length));
        for (Track t : songs) {
            // The id is found by link = path and written into the caller's Track, so the returned
            // list holds the same objects with trackId set.
            t.trackId = Long.parseLong(TestSupport.rows("select id from media_library where link = ?", t.path).get(0));
        }
        return Arrays.asList(songs);
    }

    private List<Track> seed(String... paths) {
        Track[] songs = new Track[paths.length];
        for (int i = 0; i < paths.length; i++) {
            // All default songs share folder "/f", so folder lookups in the tests find every
            // seeded song.
            songs[i] = song(paths[i], "ar", "ge", "al", "/f");
        }
        return seed(songs);
    }

    /** Waits for the query to give exactly these rows; on time-out shows what it gives instead. */
    private static void expectRows(String sql, String... expected) {
        final List<String> want = Arrays.asList(expected);
        try {
            TestSupport.waitFor(sql, () -> TestSupport.rows(sql).equals(want));
        } catch (AssertionError e) {
            // After a time-out the query is run once more and compared with assertEquals, so the
            // failure shows the actual rows; if the rows match on this last try the check passes.
            assertEquals(sql, want, TestSupport.rows(sql));
        }
    }

    /** Observes the LiveData until it delivers a value (null included) and returns it. */
    private static <T> T await(LiveData<T> data) {
        final List<T> got = new ArrayList<>();
        // The observer is never removed; the last delivered value is returned, and a null counts
        // because adding null still makes the list non-empty.
        data.observeForever(got::add);
        TestSupport.waitFor("a LiveData value", () -> !got.isEmpty());
        return got.get(got.size() - 1);
    }

    /** Runs DAO calls off the main thread, as Room asks, and waits for them. */
    private static void onDbThread(Runnable calls) {
        try {
            // get() rethrows failures as ExecutionException, which is wrapped so that assertion
            // errors inside the DAO calls fail the test.
            Executors.newSingleThreadExecutor().submit(calls).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> paths(List<Track> tracks) {
        List<String> out = new ArrayList<>();
        for (Track t : tracks) {
            out.add(t.path);
        }
        // Sorted so comparisons ignore the order the LiveData lists its tracks in.
        Collections.sort(out);
        return out;
    }

    @Test
    public void playlistsAreCreatedRenamedFilledListedAndDeleted() {
        List<Track> s = seed("a", "b", "c");
        repo.createPlaylist("First");
        expectRows("select id, name from media_playlist", "1|First");
        repo.renamePlaylist(1, "Rock");
        expectRows("select id, name from media_playlist", "1|Rock");

        // An existing name gets the songs; a new name creates the playlist first.
        repo.addToPlaylist("Rock", Arrays.asList(s.get(0), s.get(1)));
        String data = "select media_file_id, media_playlist_id from media_playlist_data order by id";
        expectRows(data, s.get(0).trackId + "|1", s.get(1).trackId + "|1");
        repo.addToPlaylist("Jazz", Collections.singletonList(s.get(2)));
        expectRows("select id, name from media_playlist order by id", "1|Rock", "2|Jazz");
        // "Jazz" did not exist, so it was created with id 2 before c was added to it.
        expectRows(data, s.get(0).trackId + "|1", s.get(1).trackId + "|1", s.get(2).trackId + "|2");

        List<Playlist> lists = await(repo.getPlaylists());
        assertEquals(2, lists.size());
        assertEquals("Rock", lists.get(0).name);
        assertEquals(1, lists.get(0).id);
        assertEquals("Jazz", lists.get(1).name);
        assertEquals(2, lists.get(1).id);
        assertEquals(Arrays.asList("a", "b"), paths(await(repo.getPlaylistItems("Rock"))));
        assertEquals(Arrays.asList("c"), paths(await(repo.getPlaylistItems("Jazz"))));

        repo.deletePlaylist("Rock");
        expectRows("select id, name from media_playlist", "2|Jazz");
        // Deleting a playlist also drops its rows in media_playlist_data, and asking for its items
        // afterwards gives an empty list, not null.
        expectRows(data, s.get(2).trackId + "|2");
        assertEquals(Collections.emptyList(), await(repo.getPlaylistItems("Rock")));
    }

    @Test
    public void libraryRowsAreHiddenRestoredAndDeletedWithTheirQueueAndPlaylistRows() {
        List<Track> s = seed("a", "b", "c");
        long b = s.get(1).trackId;
        long c = s.get(2).trackId;
        assertTrue(await(repo.addToQueue(s, true)));
        repo.addToPlaylist("P", s);
        expectRows("select count(*) from media_playlist_data", "3");

        repo.markDeleted(b);
        // markDeleted only flips del to 1; the row stays, yet the listing and folder lookups below
        // leave it out.
        expectRows("select link, del from media_library order by id", "a|0", "b|1", "c|0");
        assertEquals(Arrays.asList("a", "c"), paths(await(repo.getAllMediaFiles())));
        assertEquals(Arrays.asList("a", "c"), paths(await(repo.getMediaByFolder("/f"))));

        repo.restoreMedia(b);
        expectRows("select link, del from media_library order by id", "a|0", "b|0", "c|0");
        assertEquals(Arrays.asList("a", "b", "c"), paths(await(repo.getAllMediaFiles())));

        repo.deleteMedia(c);
        expectRows("select link from media_library order by id", "a", "b");
        expectRows("select count(*) from media_queue where media_file_id = " + c, "0");
        expectRows("select count(*) from media_playlist_data where media_file_id = " + c, "0");
        // Deleting c removes its library row and its queue and playlist rows together: 3 queue
        // rows and 3 playlist rows each drop to 2.
        expectRows("select count(*) from media_queue", "2");
        expectRows("select count(*) from media_playlist_data", "2");

        repo.insertMedia(song("n", "ar", "ge", "al", "/f")); // a song not yet in the library is added
        expectRows("select link from media_library order by id", "a", "b", "n");
    }

    @Test
    public void lookupsMatchTheirColumnsAndListsGiveDistinctValues() {
        seed(song("a", "Ann", "Pop", "Blue", "/m/x"),
                song("b", "Ann", "Rock", "Red", "/m/y"),
                song("c", "Bob", "Pop", "Blue", "/m/x"),
                song("d", "Cid", "Jazz", "Gold", "/m/y"));
        expectRows("select link, artist, genre, album, folder from media_library where link = 'b'",
                "b|Ann|Rock|Red|/m/y");
        assertEquals(Arrays.asList("a", "b", "c", "d"), paths(await(repo.getAllMediaFiles())));
        assertEquals(Arrays.asList("a", "c"), paths(await(repo.getMediaByFolder("/m/x"))));
        assertEquals(Arrays.asList("a", "b"), paths(await(repo.getArtistTracks("Ann"))));
        assertEquals(Arrays.asList("a", "c"), paths(await(repo.getAlbumTracks("Blue"))));
        assertEquals(Arrays.asList("b"), paths(await(repo.getGenreTracks("Rock"))));
        // Blue belongs to two songs but appears once; the lists are sorted because their order is
        // not checked.
        assertEquals(Arrays.asList("Blue", "Gold", "Red"), TestSupport.sorted(await(repo.getAlbums())));
        assertEquals(Arrays.asList("Ann", "Bob", "Cid"), TestSupport.sorted(await(repo.getArtists())));
        assertEquals(Arrays.asList("Jazz", "Pop", "Rock"), TestSupport.sorted(await(repo.getGenres())));
    }

    @Test
    public void queueIsBuiltAppendedRankedAndCleared() {
        List<Track> s = seed("a", "b", "c", "d");
        long a = s.get(0).trackId, b = s.get(1).trackId, c = s.get(2).trackId, d = s.get(3).trackId;
        assertTrue(await(repo.addToQueue(s.subList(0, 3), true)));
        expectRows(QUEUE, a + "|0.0", b + "|1.0", c + "|2.0");
        // false appends after the last rank: with ranks 0.0 to 2.0 present, d gets 3.0.
        assertTrue(await(repo.addToQueue(s.subList(3, 4), false)));
        expectRows(QUEUE, a + "|0.0", b + "|1.0", c + "|2.0", d + "|3.0");

        assertEquals(2.0, await(repo.getMediaRank(c)), 0.0);
        // The mean of a's 0.0 and c's 2.0 is 1.0.
        assertEquals(1.0, await(repo.getAverageRank(a, c)), 0.0);

        String dRow = TestSupport.rows("select id from media_queue where media_file_id = " + d).get(0);
        repo.updateRank(s.get(3), 0.5);
        expectRows(QUEUE, a + "|0.0", d + "|0.5", b + "|1.0", c + "|2.0");
        // updateRank changes the rank of d's existing queue row in place; the row id stays the
        // same.
        expectRows("select id from media_queue where media_file_id = " + d, dRow);

        repo.removeFromQueue(b); // nothing is playing: only its queue row goes
        expectRows(QUEUE, a + "|0.0", d + "|0.5", c + "|2.0");
        // b no longer has a queue row, so setMediaRank adds one with rank 1.5, placing it between
        // d at 0.5 and c at 2.0.
        assertTrue(await(repo.setMediaRank(s.get(1), 1.5)));
        expectRows(QUEUE, a + "|0.0", d + "|0.5", b + "|1.5", c + "|2.0");

        // true replaces the whole queue.
        assertTrue(await(repo.addToQueue(Arrays.asList(s.get(2), s.get(0)), true)));
        // The earlier rows are gone and the given order restarts ranks at 0.0: c first, then a.
        expectRows(QUEUE, c + "|0.0", a + "|1.0");
        repo.clearQueue();
        expectRows("select count(*) from media_queue", "0");

        // A batch of queue items with no row yet is added, not lost.
        onDbThread(() -> DatabaseHolder.database.getQueueDao().insertQueueItems(Arrays.asList(new QueueItem(b, 4.0))));
        expectRows(QUEUE, b + "|4.0");
    }

    @Test
    public void nowPlayingMovesToNextOrElsePreviousWhenPlayed() {
        List<Track> s = seed("a", "b", "c");
        long a = s.get(0).trackId, b = s.get(1).trackId, c = s.get(2).trackId;
        assertTrue(await(repo.addToQueue(s, true)));
        expectRows(QUEUE, a + "|0.0", b + "|1.0", c + "|2.0");

        // With two now-playing entries, every lookup follows the newest, as the observed one does.
        onDbThread(() -> {
            // c is inserted first and a second, so a is the newest now-playing entry.
            DatabaseHolder.database.getNowPlayingDao().insertNowPlaying(new NowPlaying(DatabaseHolder.database.getQueueDao().findQueueId(c)));
            DatabaseHolder.database.getNowPlayingDao().insertNowPlaying(new NowPlaying(DatabaseHolder.database.getQueueDao().findQueueId(a)));
            assertEquals("a", DatabaseHolder.database.getNowPlayingDao().getNowPlaying().path);
            assertEquals(a, DatabaseHolder.database.getNowPlayingDao().getNowPlayingId());
        });
        assertEquals("b", await(repo.getNextMedia()).path);
        // a has the lowest rank, so there is nothing before it.
        assertNull(await(repo.getPreviousMedia()));

        repo.play(b);
        expectRows(PLAYING, String.valueOf(b));
        // play replaces every now-playing row, leaving exactly one.
        expectRows("select count(*) from media_now_play", "1");
        assertEquals("c", await(repo.getNextMedia()).path);
        assertEquals("a", await(repo.getPreviousMedia()).path);

        repo.removeFromQueue(b); // playing with a next one: the next plays
        expectRows(QUEUE, a + "|0.0", c + "|2.0");
        expectRows(PLAYING, String.valueOf(c));
        // c now holds the highest rank 2.0, so no song follows it.
        assertNull(await(repo.getNextMedia()));

        repo.removeFromQueue(c); // playing and last: the previous plays
        expectRows(QUEUE, a + "|0.0");
        expectRows(PLAYING, String.valueOf(a));
        // The now-playing entry is moved, not added, so the table still has one row.
        expectRows("select count(*) from media_now_play", "1");
    }

    @Test
    public void playNextPlacesTheSongRightAfterThePlayingOne() {
        List<Track> s = seed("a", "b", "c", "d");
        long a = s.get(0).trackId, b = s.get(1).trackId, c = s.get(2).trackId, d = s.get(3).trackId;

        repo.playNext(a); // nothing playing
        // With an empty queue and nothing playing, the song simply gets rank 0.0.
        expectRows(QUEUE, a + "|0.0");

        assertTrue(await(repo.addToQueue(Arrays.asList(s.get(1), s.get(2)), false)));
        expectRows(QUEUE, a + "|0.0", b + "|1.0", c + "|2.0");
        repo.play(a);
        expectRows(PLAYING, String.valueOf(a));
        repo.playNext(c); // already queued: moved between playing a and next b
        // c's rank becomes the midpoint of playing a at 0.0 and next b at 1.0, that is 0.5; c is
        // moved, not queued twice.
        expectRows(QUEUE, a + "|0.0", c + "|0.5", b + "|1.0");

        repo.play(b);
        expectRows(PLAYING, String.valueOf(b));
        repo.playNext(d); // playing b is last
        // With nothing after b, d lands at 2.0, one past b's 1.0.
        expectRows(QUEUE, a + "|0.0", c + "|0.5", b + "|1.0", d + "|2.0");
    }
}
