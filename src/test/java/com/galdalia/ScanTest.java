/*
 * Checks the media scan end to end: TestSupport.audioFile writes files whose metadata the shadow
 * metadata retriever will report, MainActivity is launched under Robolectric, and the test then
 * waits on media_library rows and the scan_running and ever-indexed preferences. The first test
 * covers a first start with storage already granted, the Songs list's formatting, and a second
 * scan from the toolbar menu; the second covers a first start that must ask for
 * READ_EXTERNAL_STORAGE, first denied, then granted. tearDown forgets the database between tests.
 */
package com.galdalia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;

import com.galdalia.simpleplayer.AppProviders;
import com.galdalia.simpleplayer.MainActivity;
import com.galdalia.simpleplayer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    @After
    public void tearDown() {
        TestSupport.forgetDatabase();
    }

    @Test
    public void firstStartAndMenuScanFillTheLibraryOnce() throws Exception {
        TestSupport.audioFile("Rock", "a.mp3", "Alpha", "Ann", "First", "Rock", "1999", 65000);
        TestSupport.audioFile("Rock", "b.mp3", "Beta", "Bob", "Second", "Pop", "2001", 3725000);
        TestSupport.audioFile("Jazz", "c.ogg", "Gamma", "Cid", "Third", "Jazz", "2010", 5000);
        // A non-audio file; the expected three rows show the scan leaves it out.
        TestSupport.audioFile("Jazz", "notes.txt", "x", "x", "x", "x", "x", 1);
        File broken = TestSupport.audioFile("Jazz", "broken.mp3", "x", "x", "x", "x", "x", 1);
        // The retriever throws for this file, and the expectation of exactly three rows shows the
        // scan skips it instead of stopping.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken.getPath()), new IllegalArgumentException());
        // Granted before launch, so the first start scans without a permission request.
        TestSupport.grantStorage();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor("three songs", () -> TestSupport.rows("select id from media_library").size() == 3);
        // Each song is stored with repeatCount 1, an empty art and del 0, and its folder is the
        // directory name the file was written to.
        assertEquals(Arrays.asList(
                "Alpha|Ann|First|Rock|1999|65000|Rock|1||0",
                "Beta|Bob|Second|Pop|2001|3725000|Rock|1||0",
                "Gamma|Cid|Third|Jazz|2010|5000|Jazz|1||0"),
                TestSupport.rows("select name, artist, album, genre, year, duration, folder, repeatCount, art, del from media_library order by name"));
        // The default true means the wait ends only once the flag has actually been written as
        // false.
        TestSupport.waitFor("the scan to end", () -> !AppProviders.getPreferences(activity).prefs.getBoolean("scan_running", true));
        assertTrue(AppProviders.getPreferences(activity).hasEverIndexed());

        // The Songs list shows each song's title, artist and duration.
        TestSupport.tap(activity.findViewById(R.id.listView), 4);
        RecyclerView songs = TestSupport.shown(activity).getView().findViewById(R.id.listView);
        List<String> rows = TestSupport.texts(songs, 3, R.id.musicName, R.id.musicArtist, R.id.musicDuration, R.id.repeatCounter);
        Collections.sort(rows);
        // 65000 ms is 65 s, shown as 01:05; 3725000 ms is 1 h 2 min 5 s, shown as 01:02:05; rows
        // are sorted since their on-screen order is not checked.
        assertEquals(Arrays.asList("Alpha Ann 01:05 1", "Beta Bob 01:02:05 1", "Gamma Cid 00:05 1"), rows);

        // Scan again from the toolbar menu: only the new file is added.
        TestSupport.audioFile("Jazz", "d.mp3", "Delta", "Dan", "Third", "Jazz", "2011", 1000);
        shadowOf(activity).clickMenuItem(R.id.menu_scan);
        TestSupport.waitFor("the fourth song", () -> TestSupport.rows("select id from media_library").size() == 4);
        // Distinct links equal the row count, so rescanning did not duplicate the three songs
        // already stored.
        assertEquals(4, TestSupport.rows("select distinct link from media_library").size());
    }

    @Test
    public void withoutThePermissionTheFirstStartAsksAndScansOnceItIsGranted() throws Exception {
        TestSupport.audioFile("Rock", "a.mp3", "Alpha", "Ann", "First", "Rock", "1999", 65000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Denied: nothing is read, and the next start asks again.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        // settle lets any pending work finish, so the empty table shows nothing was read rather
        // than not yet read.
        TestSupport.settle();
        assertEquals(0, TestSupport.rows("select id from media_library").size());
        assertFalse(AppProviders.getPreferences(activity).hasEverIndexed());

        // Storage is granted in the shadow application before GRANTED is delivered, so the
        // application holds the permission when the scan starts.
        TestSupport.grantStorage();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        TestSupport.waitFor("the song", () -> TestSupport.rows("select id from media_library").size() == 1);
        TestSupport.waitFor("the scan to end", () -> AppProviders.getPreferences(activity).hasEverIndexed());
    }
}
