/*
 * Checks browsing under Robolectric: each group list shows its groups, tapping a group opens a
 * song list titled with the kind and name, and Back returns. Every test starts an activity with
 * three songs and clears the database afterwards. The expected library is albums First and Second,
 * artists Ann and Bob, genres Jazz and Rock, with songs One, Two and Three. songsOf drives one
 * tap, wait, read and Back cycle and returns the title followed by the song names.
 */
package com.galdalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galdalia.adapter.TabsPagerAdapter;
import com.galdalia.simpleplayer.AppProviders;
import com.galdalia.simpleplayer.MainActivity;
import com.galdalia.simpleplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestSupport.startWithThreeSongs().get();
    }

    @After
    public void tearDown() {
        TestSupport.forgetDatabase();
    }

    /** Taps the named group of a group list and returns its title and sorted song titles. */
    private List<String> songsOf(RecyclerView groups, int count, String name) {
        // indexOf finds the row by visible name; a name that is not shown gives -1 and the tap
        // fails.
        TestSupport.tap(groups, TestSupport.texts(groups, count, R.id.name).indexOf(name));
        View page = TestSupport.shown(activity).getView();
        RecyclerView songs = page.findViewById(R.id.listView);
        // Songs arrive through observed LiveData after the tap, so the read waits until the
        // adapter has at least one row.
        TestSupport.waitFor("songs", () -> songs.getAdapter().getItemCount() > 0);
        List<String> result = TestSupport.texts(songs, songs.getAdapter().getItemCount(), R.id.musicName);
        // Sorting first and then inserting the title at index 0 keeps the title first while making
        // the song order independent of query order; for the album Second the result is Album >
        // Second, Three.
        Collections.sort(result);
        result.add(0, ((TextView) page.findViewById(R.id.title)).getText().toString());
        // Back pops the song list; idling the main looper runs the pop so the next call sees the
        // group list again.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        return result;
    }

    @Test
    public void eachListShowsItsOwnGroupsAndEachGroupItsOwnSongs() {
        RecyclerView albums = TestSupport.open(activity, 0);
        assertEquals(Arrays.asList("First", "Second"), TestSupport.sorted(TestSupport.texts(albums, 2, R.id.name)));
        assertEquals(Arrays.asList("Album > Second", "Three"), songsOf(albums, 2, "Second"));
        // songsOf already closed the song list, so this Back leaves the group list itself; the
        // final assertion checks nothing is shown over the pages.
        activity.onBackPressed();

        RecyclerView artists = TestSupport.open(activity, 1);
        assertEquals(Arrays.asList("Ann", "Bob"), TestSupport.sorted(TestSupport.texts(artists, 2, R.id.name)));
        assertEquals(Arrays.asList("Artist > Bob", "Three", "Two"), songsOf(artists, 2, "Bob"));
        activity.onBackPressed();

        RecyclerView genres = TestSupport.open(activity, 2);
        assertEquals(Arrays.asList("Jazz", "Rock"), TestSupport.sorted(TestSupport.texts(genres, 2, R.id.name)));
        assertEquals(Arrays.asList("Genre > Rock", "One"), songsOf(genres, 2, "Rock"));
        activity.onBackPressed();
        assertNull("Back returns to the pages", TestSupport.shown(activity));
    }

    @Test
    public void playlistListAndItsSongs() {
        // The playlist is built directly in the repository before its list is opened, so the list
        // loads with it already present.
        AppProviders.getDataProvider(activity).addToPlaylist("Mix", TestSupport.songs(activity, "One", "Three"));
        RecyclerView playlists = TestSupport.open(activity, 3);
        assertEquals(Arrays.asList("Playlist > Mix", "One", "Three"), songsOf(playlists, 1, "Mix"));
    }

    @Test
    public void tabsShowTheSameListsAndAnUnknownTitleGivesNoPage() {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Page 3 of the pager holds the artist list, as the names asserted below show.
        pager.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        RecyclerView artists = findPage(pager, 3);
        assertEquals(Arrays.asList("Ann", "Bob"), TestSupport.sorted(TestSupport.texts(artists, 2, R.id.name)));
        // A title the adapter does not know yields a null page instead of a fragment.
        assertNull(new TabsPagerAdapter(new String[] {"Folders"}, activity.getSupportFragmentManager()).getItem(0));
    }

    private RecyclerView findPage(ViewPager pager, int position) {
        String tag = "android:switcher:" + pager.getId() + ":" + position;
        // Throws NullPointerException if no fragment has this tag or it has no view yet, which is
        // why the looper is idled after moving the pager.
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.listView);
    }
}
