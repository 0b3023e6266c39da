/*
 * Checks group and song menus under Robolectric, reading results back from the database. Queue
 * rows are read as name|rank strings such as Three|1, and playlist contents through SQL joins.
 * groupMenu opens a group row's overflow menu and picks an item; openedTitle taps a row, reads the
 * title of the list it opens and goes back. Repository writes finish later, so checks poll with
 * waitFor and waitForEquals instead of asserting at once. Random shuffles are retried a few times
 * so a shuffle that happens to keep the order does not fail a test.
 */
package com.galdalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.galdalia.simpleplayer.AppProviders;
import com.galdalia.simpleplayer.MainActivity;
import com.galdalia.simpleplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupMenuTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestSupport.startWithThreeSongs().get();
    }

    @After
    public void tearDown() {
        TestSupport.forgetDatabase();
    }

    /** Opens the overflow menu of the named group of a list and picks an item. */
    private void groupMenu(RecyclerView groups, int count, String name, String item) {
        int position = TestSupport.texts(groups, count, R.id.name).indexOf(name);
        // The click goes to the row's own overflow button, so the menu that opens belongs to that
        // group.
        groups.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.menuOverflow).performClick();
        TestSupport.pickMenuItem(item);
    }

    /** Taps a group and returns the title of the song list it opens, then goes back. */
    private String openedTitle(RecyclerView groups, int position) {
        TestSupport.tap(groups, position);
        String title = ((TextView) TestSupport.shown(activity).getView().findViewById(R.id.title)).getText().toString();
        activity.onBackPressed();
        return title;
    }

    private void playlist(String name, String... songs) {
        AppProviders.getDataProvider(activity).addToPlaylist(name, TestSupport.songs(activity, songs));
        // Counts every row of media_playlist_data, so it expects the new playlist to be the only
        // one with entries.
        TestSupport.waitFor("the playlist", () -> TestSupport.rows("select id from media_playlist_data").size() == songs.length);
    }

    private static List<String> playlistSongs(String name) {
        // Joins entries to songs by media_file_id and to playlists by media_playlist_id, then
        // keeps one playlist's songs sorted by song name.
        return TestSupport.rows("select media_library.name from media_playlist_data join media_library on media_library.id ="
                + " media_file_id join media_playlist on media_playlist.id = media_playlist_id where media_playlist.name = ?"
                + " order by media_library.name", name);
    }

    @Test
    public void addToQueueAppendsAndPlayReplacesTheQueueAndPlaysTheFirst() {
        RecyclerView albums = TestSupport.open(activity, 0);
        groupMenu(albums, 2, "Second", "Add to queue");
        // On an empty queue the first added song gets rank 1.
        TestSupport.waitForEquals(Arrays.asList("Three|1"), TestSupport::queue);
        groupMenu(albums, 2, "First", "Add to queue");
        TestSupport.waitFor("First appended", () -> TestSupport.queue().size() == 3);
        List<String> queue = TestSupport.queue();
        assertEquals("Three|1", queue.get(0));
        List<String> appended = queue.subList(1, 3);
        // Album First holds One and Two; they follow at ranks 2 and 3 in either order, since the
        // album's order is not fixed.
        assertTrue(appended.equals(Arrays.asList("One|2", "Two|3")) || appended.equals(Arrays.asList("Two|2", "One|3")));
        // Adding to the queue never starts playback, so nothing is playing yet.
        assertEquals(null, TestSupport.nowPlaying());

        groupMenu(albums, 2, "First", "Play");
        // Play replaces the queue, so the size drops from 3 to First's 2 songs.
        TestSupport.waitFor("First playing", () -> TestSupport.queue().size() == 2 && TestSupport.nowPlaying() != null);
        queue = TestSupport.queue();
        // split takes a regex, where a bare | means alternation, hence the escape; the first row
        // must be rank 0.
        assertEquals(queue.get(0).split("\\|")[0] + "|0", queue.get(0));
        assertTrue(queue.get(1).endsWith("|1") && !queue.contains("Three|1"));
        assertEquals(queue.get(0).split("\\|")[0], TestSupport.nowPlaying());
    }

    @Test
    public void shufflePlaysThePlaylistInARandomOrder() {
        playlist("Mix", "One", "Two", "Three");
        RecyclerView playlists = TestSupport.open(activity, 3);
        List<String> order = null;
        // A shuffle of three songs keeps the original order 1 time in 6, so up to 5 tries make a
        // false failure 1 in 7776.
        for (int i = 0; i < 5 && (order == null || order.equals(Arrays.asList("One", "Two", "Three"))); i++) {
            // Clearing the queue first makes each shuffle start from empty, so exactly three rows
            // come back.
            TestSupport.rows("delete from media_queue");
            groupMenu(playlists, 1, "Mix", "Shuffle");
            TestSupport.waitFor("the shuffled queue", () -> TestSupport.queue().size() == 3 && TestSupport.nowPlaying() != null);
            order = new ArrayList<>();
            for (String row : TestSupport.queue()) {
                order.add(row.split("\\|")[0]);
            }
            assertEquals(order.get(0), TestSupport.nowPlaying());
        }
        assertNotEquals(Arrays.asList("One", "Two", "Three"), order);
        List<String> sorted = new ArrayList<>(order);
        Collections.sort(sorted);
        // Sorting shows the shuffle kept the same three songs, none lost or doubled; string order
        // puts Three before Two.
        assertEquals(Arrays.asList("One", "Three", "Two"), sorted);
    }

    @Test
    public void addToPlaylistPicksOneOrCreatesOneWithAName() {
        // One existing playlist makes the picker show exactly one row.
        AppProviders.getDataProvider(activity).createPlaylist("Old");
        RecyclerView albums = TestSupport.open(activity, 0);
        groupMenu(albums, 2, "First", "Add to playlist");
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The picker's list loads asynchronously, so the click waits for its row.
        TestSupport.waitFor("the playlists", () -> picker.getListView().getAdapter().getCount() == 1);
        picker.getListView().performItemClick(null, 0, 0);
        TestSupport.waitFor("songs in Old", () -> playlistSongs("Old").equals(Arrays.asList("One", "Two")));
        assertEquals("added to Old", ShadowToast.getTextOfLatestToast());

        // Each pass opens the naming dialog from the picker's positive button; the empty name
        // comes first, and the final list of names shows that it created no playlist.
        for (String name : new String[] {"", "New"}) {
            groupMenu(albums, 2, "Second", "Add to playlist");
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs the pending dialog work so the latest dialog is the one just opened.
            ShadowLooper.idleMainLooper();
            AlertDialog nameDialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) nameDialog.findViewById(R.id.playlistName)).setText(name);
            nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        TestSupport.waitFor("songs in New", () -> playlistSongs("New").equals(Arrays.asList("Three")));
        assertEquals(Arrays.asList("New", "Old"), TestSupport.rows("select name from media_playlist order by name"));
    }

    @Test
    public void deleteRemovesTheRowAtOnceAndThePlaylistOnlyWhenTheBarTimesOut() {
        playlist("Mix", "One");
        AppProviders.getDataProvider(activity).createPlaylist("Pop");
        RecyclerView playlists = TestSupport.open(activity, 3);
        groupMenu(playlists, 2, "Mix", "Delete");
        // Delete takes the row out of the list at once, before the playlist leaves the database.
        assertEquals(1, playlists.getAdapter().getItemCount());
        assertEquals("Playlist > Pop", openedTitle(playlists, 0)); // the row that moved up opens its own playlist
        TestSupport.waitFor("the bar", () -> activity.findViewById(android.support.design.R.id.snackbar_action) != null);
        // The bar's action undoes the delete; idling 5 seconds passes the bar's timeout, and Mix
        // is still there in its old place and with its old id order.
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("Mix", "Pop"), TestSupport.texts(playlists, 2, R.id.name));
        assertEquals("Playlist > Pop", openedTitle(playlists, 1));
        assertEquals(Arrays.asList("Mix", "Pop"), TestSupport.rows("select name from media_playlist order by id"));

        groupMenu(playlists, 2, "Mix", "Delete");
        // The second delete has no undo, and leaving the list early must not keep the playlist
        // alive.
        activity.onBackPressed(); // leaving the list before the bar times out still deletes it
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TestSupport.waitFor("Mix deleted", () -> TestSupport.rows("select name from media_playlist").equals(Arrays.asList("Pop")));
        // Deleting the playlist also empties its entries.
        assertTrue(TestSupport.rows("select id from media_playlist_data").isEmpty());
    }

    @Test
    public void songMenuPlaysNowPlaysNextAndAddsToTheQueue() {
        // List 4 shows every song, and Play now on an empty queue puts Two at rank 1.
        RecyclerView songs = TestSupport.open(activity, 4);
        List<String> titles = TestSupport.texts(songs, 3, R.id.musicName);
        TestSupport.tap(songs, titles.indexOf("Two"));
        TestSupport.pickMenuItem("Play now");
        TestSupport.waitFor("Two playing", () -> "Two".equals(TestSupport.nowPlaying()));
        TestSupport.tap(songs, titles.indexOf("One"));
        TestSupport.pickMenuItem("Add to queue");
        TestSupport.waitFor("One appended", () -> TestSupport.queue().size() == 2);
        TestSupport.tap(songs, titles.indexOf("Three"));
        TestSupport.pickMenuItem("Play next");
        // Play next puts Three midway between the playing song and the one after it: (1 + 2) / 2 =
        // 1.5; One stays at 2.
        TestSupport.waitForEquals(Arrays.asList("Two|1", "Three|1.5", "One|2"), TestSupport::queue);
        assertEquals("Two", TestSupport.nowPlaying());
    }
}
