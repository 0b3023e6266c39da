/*
 * Checks the Now Playing page under Robolectric with Three, One and Two queued. Rows are played by
 * tap, removed by swipe with an undo bar, reordered by drag, shuffled, cleared, and their repeat
 * counter cycled. Swipes and drags are driven by calling the page's ItemTouchHelper callback
 * directly, reached by reflection, instead of simulating gestures. Results are polled from the
 * queue table as name|rank strings and from the shown rows.
 */
package com.galdalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.TextView;

import com.galdalia.fragment.NowPlayingFragment;
import com.galdalia.simpleplayer.AppProviders;
import com.galdalia.simpleplayer.MainActivity;
import com.galdalia.simpleplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
    private MainActivity activity;
    private NowPlayingFragment page;
    private RecyclerView list;

    /** Queues Three, One, Two at ranks 0, 1, 2 and shows the Now Playing page. */
    @Before
    public void setUp() throws Exception {
        activity = TestSupport.startWithThreeSongs().get();
        AppProviders.getDataProvider(activity).addToQueue(TestSupport.songs(activity, "Three", "One", "Two"), true);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // The page is found by the tag the pager gives position 1 of the view pager.
        page = (NowPlayingFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
        list = page.getListView();
        assertEquals(Arrays.asList("Three", "One", "Two"), shown());
        // Settling after setup keeps pending setup work from mixing into each test's first check.
        TestSupport.settle();
    }

    @After
    public void tearDown() {
        TestSupport.forgetDatabase();
    }

    private List<String> shown() {
        return TestSupport.texts(list, 3, R.id.musicName);
    }

    private ItemTouchHelper.Callback touchCallback() throws Exception {
        // mCallback is the helper's private callback field; reading it lets a test call onSwiped,
        // onMove and clearView as a real gesture would.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        return (ItemTouchHelper.Callback) field.get(page.getTouchHelper());
    }

    private RecyclerView.ViewHolder row(int position) {
        // Returns null for a row that is not laid out, which is why later code waits for the row
        // first.
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void tapPlaysTheRowAndMarksIt() {
        TestSupport.tap(list, 1);
        // The wait covers both the database now-playing song and the adapter's playing flag on row
        // 1.
        TestSupport.waitFor("One playing", () -> "One".equals(TestSupport.nowPlaying()) && page.getAdapter().getSongs().get(1).playing);
        assertEquals(false, page.getAdapter().getSongs().get(0).playing);
    }

    @Test
    public void swipeRemovesTheRowAndUndoPutsItBackAtItsRank() throws Exception {
        touchCallback().onSwiped(row(1), ItemTouchHelper.END);
        TestSupport.waitFor("the bar", () -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("One is removed", ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        // Idling 300 ms, well short of the bar's timeout, shows the removal reaches the queue
        // table at once; Two keeps rank 2, so ranks are not renumbered.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        TestSupport.waitForEquals(Arrays.asList("Three|0", "Two|2"), TestSupport::queue);
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        // Undo writes One back at its old rank 1, which puts it between Three and Two again.
        TestSupport.waitForEquals(Arrays.asList("Three|0", "One|1", "Two|2"), TestSupport::queue);
        assertEquals(Arrays.asList("Three", "One", "Two"), shown());

        touchCallback().onSwiped(row(0), ItemTouchHelper.END);
        // Without undo, idling 5 seconds lets the bar time out, and Three stays removed.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TestSupport.waitForEquals(Arrays.asList("One|1", "Two|2"), TestSupport::queue);
        TestSupport.waitForEquals(Arrays.asList("One", "Two"), () -> TestSupport.texts(list, 2, R.id.musicName));
    }

    @Test
    public void dragTakesTheRankBetweenItsNeighboursOrPastTheEnds() throws Exception {
        ItemTouchHelper.Callback callback = touchCallback();
        // Two to the middle: between Three (0) and One (1).
        callback.onMove(list, row(2), row(1));
        // clearView ends the drag; the new rank is written then, not on each onMove.
        callback.clearView(list, row(1));
        // Two takes the midpoint of its neighbours: (0 + 1) / 2 = 0.5.
        TestSupport.waitForEquals(Arrays.asList("Three|0", "Two|0.5", "One|1"), TestSupport::queue);
        TestSupport.settle();
        // One to the top: one less than Three.
        callback.onMove(list, row(2), row(1));
        callback.onMove(list, row(1), row(0));
        callback.clearView(list, row(0));
        // At the top there is one neighbour, so One takes its rank minus one: 0 − 1 = −1.
        TestSupport.waitForEquals(Arrays.asList("One|-1", "Three|0", "Two|0.5"), TestSupport::queue);
        TestSupport.settle();
        // One to the bottom: one more than Two.
        callback.onMove(list, row(0), row(1));
        callback.onMove(list, row(1), row(2));
        callback.clearView(list, row(2));
        // At the bottom One takes the last rank plus one: 0.5 + 1 = 1.5.
        TestSupport.waitForEquals(Arrays.asList("Three|0", "Two|0.5", "One|1.5"), TestSupport::queue);
        assertEquals(Arrays.asList("Three", "Two", "One"), shown());
    }

    @Test
    public void shuffleReranksInARandomOrderAndPlaysTheFirst() {
        List<String> before = shown();
        List<String> after = before;
        // As with any shuffle of three, the order can stay the same 1 time in 6, so up to 5 tries
        // are made.
        for (int i = 0; i < 5 && after.equals(before); i++) {
            shadowOf(activity).clickMenuItem(R.id.menu_shuffle);
            ShadowLooper.idleMainLooper();
            TestSupport.waitFor("the first to play", () -> TestSupport.nowPlaying() != null);
            // After a shuffle the ranks are renumbered 0, 1, 2 in the new order.
            TestSupport.waitFor("ranks 0, 1, 2", () -> TestSupport.queue().get(2).endsWith("|2") && TestSupport.queue().get(1).endsWith("|1"));
            List<String> queue = TestSupport.queue();
            after = new ArrayList<>();
            for (String row : queue) {
                after.add(row.split("\\|")[0]);
            }
            TestSupport.waitForEquals(after, this::shown);
            // The shown rows follow the new queue order and its first song is the one playing.
            TestSupport.waitForEquals(after.get(0), TestSupport::nowPlaying);
        }
        assertNotEquals(before, after);
    }

    @Test
    public void removeAllEmptiesTheQueue() {
        shadowOf(activity).clickMenuItem(R.id.menu_remove_all);
        // Both the queue table and the shown list must end empty.
        TestSupport.waitForEquals(0, () -> TestSupport.queue().size());
        TestSupport.waitForEquals(0, () -> list.getAdapter().getItemCount());
    }

    @Test
    public void repeatCounterCyclesAndIsSavedWithTheSong() {
        // The counter starts at 1 and each click steps it 1, 2, 3 and back to 1; every value is
        // saved to the song's row.
        for (String count : new String[] {"2", "3", "1"}) {
            TestSupport.waitFor("the row", () -> row(1) != null);
            TextView counter = row(1).itemView.findViewById(R.id.repeatCounter);
            counter.performClick();
            assertEquals(count, counter.getText().toString());
            // Rows read as repeatCount|duration; the duration 61000 must stay unchanged while the
            // count is saved.
            TestSupport.waitForEquals(Arrays.asList(count + "|61000"), () -> TestSupport.rows("select repeatCount, duration from media_library where name = 'One'"));
            TestSupport.settle();
        }
    }
}
