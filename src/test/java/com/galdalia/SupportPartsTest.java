/*
 * Tests several support classes one at a time on Robolectric's application: classes with
 * single-letter names, driven through their calls and counted with AtomicIntegers, AppProviders'
 * tracker identity, AppUtils' duration, percentage and version formatting, PrefsStore's flags
 * stored in the "my_pref" SharedPreferences, and ResourceIds.Id compared to R.id by reflection.
 * tearDown forgets the database after each test.
 */
package com.galdalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;

import com.galdalia.prefs.PrefsStore;
import com.galdalia.simpleplayer.AppProviders;
import com.galdalia.simpleplayer.R;
import com.galdalia.simpleplayer.ResourceIds;
import com.google.android.gms.analytics.h;
import com.google.android.gms.g.a_2;
import com.google.android.gms.g.c;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SupportPartsTest {
    /**
     * Runs each Runnable on the calling thread at once, so counters fed through it change before
     * the call returns, without idling the looper.
     */
    private static final Executor DIRECT = Runnable::run;

    @After
    public void tearDown() {
        TestSupport.forgetDatabase();
    }

    private static a_2<String> counting(final AtomicInteger count) {
        // The method reference makes each call on the returned object add one to count, so the
        // tests read how many times it ran.
        return count::incrementAndGet;
    }

    /** Result completion: every listener fires once, early or late, on its executor; only the first completion counts. */
    @Test
    public void taskResultNotifiesEveryListenerOnceAndOnlyFirstCompletionCounts() {
        c<String> source = new c<>();
        AtomicInteger early = new AtomicInteger(), earlyMain = new AtomicInteger();
        AtomicInteger late = new AtomicInteger(), lateMain = new AtomicInteger();
        source.a.a(DIRECT, counting(early));
        source.a.a(counting(earlyMain));

        source.a("done");
        assertEquals(1, early.get());
        assertEquals("default executor posts to the main looper", 0, earlyMain.get());
        ShadowLooper.idleMainLooper();
        assertEquals(1, earlyMain.get());

        source.a.a(DIRECT, counting(late));
        source.a.a(counting(lateMain));
        ShadowLooper.idleMainLooper();
        assertEquals(1, late.get());
        assertEquals(1, lateMain.get());

        IllegalStateException e = assertThrows(IllegalStateException.class, () -> source.a("again"));
        assertEquals("Task is already complete", e.getMessage());
        assertFalse(source.a(new Exception("late")));
        ShadowLooper.idleMainLooper();
        // AtomicInteger's toString gives its value, so one string comparison reports all four
        // counts together.
        assertEquals("no listener fires twice", "1 1 1 1",
                early + " " + earlyMain + " " + late + " " + lateMain);
        assertNull(source.a.e);
    }

    /** Exception completion notifies too; a second exception is refused and a later result throws. */
    @Test
    public void taskExceptionNotifiesListenersAndRefusesLaterCompletion() {
        c<String> source = new c<>();
        AtomicInteger count = new AtomicInteger();
        source.a.a(DIRECT, counting(count));
        Exception first = new Exception("first");

        assertTrue(source.a(first));
        assertEquals(1, count.get());
        assertFalse(source.a(new Exception("second")));
        assertThrows(IllegalStateException.class, () -> source.a("result"));
        assertSame(first, source.a.e);
        assertEquals(1, count.get());
    }

    @Test
    public void trackerIsOneInstance() {
        Application app = RuntimeEnvironment.getApplication();
        h tracker = AppProviders.getTracker(app);
        assertNotNull(tracker);
        // Repeated calls with the same application must return the identical object.
        assertSame(tracker, AppProviders.getTracker(app));
    }

    @Test
    public void appUtilsFormatsPercentagesAndVersion() {
        // 65000 ms is 1 min 5 s, shown as "01:05"; 3725000 ms is 1 h 2 min 5 s, shown as
        // "01:02:05".
        assertEquals("01:05", AppUtils.formatDuration(65000));
        assertEquals("01:02:05", AppUtils.formatDuration(3725000));
        // 1 of 3 is 33.3 %, truncated to 33; a total of 0 gives 0 instead of a division error.
        assertEquals(33, AppUtils.percentage(1, 3));
        assertEquals(0, AppUtils.percentage(5, 0));
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("1.0", AppUtils.getVersionName(app));
        // Lookup failure falls back to the fixed string.
        ContextWrapper unknown = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "no.such.package";
            }
        };
        assertEquals("1.1.1", AppUtils.getVersionName(unknown));
    }

    @Test
    public void prefsStoreKeepsFlagsInMyPref() {
        Application app = RuntimeEnvironment.getApplication();
        PrefsStore store = new PrefsStore(app);
        assertFalse(store.hasEverIndexed());
        store.setEverIndexed(true);
        // A fresh PrefsStore reads true, so the flag lives in the preferences file, not in the
        // store object.
        assertTrue(new PrefsStore(app).hasEverIndexed());

        store.setScanRunning(true);
        // Each read uses the opposite default to the expected value, so it passes only if the key
        // was actually written.
        assertTrue(app.getSharedPreferences("my_pref", 0).getBoolean("scan_running", false));
        store.setScanRunning(false);
        assertFalse(app.getSharedPreferences("my_pref", 0).getBoolean("scan_running", true));
    }

    @Test
    public void resourceIdsMatchRIdByName() throws Exception {
        int checked = 0;
        for (Field field : ResourceIds.Id.class.getDeclaredFields()) {
            // Instance and synthetic fields have no R.id counterpart and are skipped.
            if (!Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            String name = field.getName();
            // getField throws NoSuchFieldException when R.id lacks the name, so a field missing
            // from R.id fails the test as well as a value that differs.
            assertEquals(name, R.id.class.getField(name).getInt(null), field.getInt(null));
            checked++;
        }
        // Guards against the loop passing trivially when few or no fields are found.
        assertTrue(checked > 200);
        assertEquals(R.id.snackbar_text, ResourceIds.Id.snackbar_text);
    }
}
