package com.galdalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdalia.data.DatabaseHolder;
import com.galdalia.data.entity.Track;
import com.galdalia.simpleplayer.AppProviders;
import com.galdalia.simpleplayer.MainActivity;
import com.galdalia.simpleplayer.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * Helpers shared by the tests: audio files on the device, waiting for the app's background work,
 * and reading its database off the main thread.
 */
public final class TestSupport {
    private TestSupport() {}

    /**
     * Forgets this test's database (call it from @After): the application of the next test then
     * opens its own, empty one.
     */
    public static void forgetDatabase() {
        DatabaseHolder.database = null;
    }

    /** Grants the app the permission to read the device's Music folder, as its user would. */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Writes an audio file into the device's Music folder (under the given sub-folder) and tells
     * Robolectric the tags and duration a device would report for it.
     */
    public static File audioFile(String folder, String name, String title, String artist, String album,
                                 String genre, String year, int durationMs) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        DataSource source = DataSource.toDataSource(file.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_GENRE, genre);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, year);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file;
    }

    /**
     * Starts MainActivity over three songs of its first scan: One (Ann, First, Rock), Two (Bob,
     * First, Jazz) and Three (Bob, Second, Jazz).
     */
    public static ActivityController<MainActivity> startWithThreeSongs() throws IOException {
        audioFile("A", "one.mp3", "One", "Ann", "First", "Rock", "2000", 61000);
        audioFile("A", "two.mp3", "Two", "Bob", "First", "Jazz", "2000", 62000);
        audioFile("B", "three.mp3", "Three", "Bob", "Second", "Jazz", "2001", 63000);
        grantStorage();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the scan", () -> rows("select id from media_library").size() == 3);
        return controller;
    }

    /** The library's songs with these titles, in the order given. */
    public static List<Track> songs(Context context, String... titles) {
        List<Track> all = new ArrayList<>();
        AppProviders.getDataProvider(context).getAllMediaFiles().observeForever(all::addAll);
        waitFor("the songs", () -> !all.isEmpty());
        List<Track> chosen = new ArrayList<>();
        for (String title : titles) {
            for (Track track : all) {
                if (track.title.equals(title)) {
                    chosen.add(track);
                }
            }
        }
        return chosen;
    }

    /** A sorted copy. */
    public static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }

    /** Taps a row of a list once it is laid out. */
    public static void tap(RecyclerView list, int position) {
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a category of the library grid (the first page) and returns the list it opens. */
    public static RecyclerView open(FragmentActivity activity, int category) {
        tap(activity.findViewById(R.id.listView), category);
        return shown(activity).getView().findViewById(R.id.listView);
    }

    /** Picks the item of that title in the popup menu shown last. */
    public static void pickMenuItem(String title) {
        ShadowLooper.idleMainLooper();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(window.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString())) {
                list.performItemClick(null, i, 0);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("no menu item " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The song titles of the queue in rank order, each with its rank. */
    public static List<String> queue() {
        return rows("select media_library.name, media_queue.rank from media_queue join media_library"
                + " on media_library.id = media_queue.media_file_id order by media_queue.rank");
    }

    /** The title of the now-playing song, or null. */
    public static String nowPlaying() {
        List<String> rows = rows("select media_library.name from media_now_play join media_queue on media_queue.id ="
                + " media_now_play.queueId join media_library on media_library.id = media_queue.media_file_id");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The fragment that MainActivity.showFragment put on top. */
    public static Fragment shown(FragmentActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.songListContainer);
    }

    /**
     * Each laid-out row of a list as the texts of the given views joined by spaces, in row order,
     * once the list holds the given number of rows.
     */
    public static List<String> texts(RecyclerView list, int rows, int... viewIds) {
        waitFor(rows + " rows", () -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            StringBuilder row = new StringBuilder();
            for (int id : viewIds) {
                TextView view = list.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
                row.append(row.length() > 0 ? " " : "").append(view.getText());
            }
            texts.add(row.toString());
        }
        return texts;
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (true) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the app's queries that a database change set off deliver their values (a list that
     * already shows them gets no visible change, so there is nothing to wait for).
     */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper until the value equals the expected one; fails showing the last value. */
    public static void waitForEquals(Object expected, Callable<Object> actual) {
        Object[] last = new Object[1];
        try {
            waitFor(String.valueOf(expected), () -> expected.equals(last[0] = actual.call()));
        } catch (AssertionError e) {
            assertEquals(expected, last[0]);
        }
    }

    /** Runs a query on the app's database off the main thread; each row's columns joined by "|". */
    public static List<String> rows(final String sql, final Object... args) {
        try {
            return Executors.newSingleThreadExecutor().submit(new Callable<List<String>>() {
                @Override
                public List<String> call() {
                    List<String> rows = new ArrayList<>();
                    try (Cursor cursor = DatabaseHolder.database.query(sql, args)) {
                        while (cursor.moveToNext()) {
                            StringBuilder row = new StringBuilder();
                            for (int i = 0; i < cursor.getColumnCount(); i++) {
                                row.append(i > 0 ? "|" : "").append(cursor.getString(i));
                            }
                            rows.add(row.toString());
                        }
                    }
                    return rows;
                }
            }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
