/*
 * Drives MainActivity under Robolectric with three songs and checks playback from three entry
 * points: the Songs list's "Play now" menu, calls made straight on the framework MediaSession's
 * binder stub, and destroying the activity. Private fields are read by reflection: the activity's
 * "player" MediaPlayerController, then that controller's own "player" MediaPlayer, whose
 * ShadowMediaPlayer state backs most assertions. setUp builds the activity through TestSupport,
 * and tearDown forgets the database so each test starts empty.
 */
package com.galdalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.widget.RecyclerView;

import com.galdalia.data.PlayMode;
import com.galdalia.player2.MediaPlayerController;
import com.galdalia.simpleplayer.AppProviders;
import com.galdalia.simpleplayer.MainActivity;
import com.galdalia.simpleplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Kept alongside the activity because only the ActivityController can walk the lifecycle
     * through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Keeps the controller so that the activity can be destroyed. */
    @Before
    public void setUp() throws Exception {
        controller = TestSupport.startWithThreeSongs();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        TestSupport.forgetDatabase();
    }

    /**
     * getDeclaredField looks only at the given class, not its superclasses, which is why callers
     * name the declaring type; setAccessible lets private fields be read, and a renamed field
     * fails with NoSuchFieldException.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private MediaPlayerController controllerOf() throws Exception {
        return (MediaPlayerController) field(activity, MainActivity.class, "player");
    }

    /**
     * Looked up anew on each call rather than cached, so every assertion sees the instance the
     * controller holds at that moment.
     */
    private MediaPlayer mediaPlayer() throws Exception {
        return (MediaPlayer) field(controllerOf(), MediaPlayerController.class, "player");
    }

    /** Queues One, Two, Three at ranks 0, 1, 2, then plays Two through the Songs list's "Play now". */
    private void playTwoOfThree() throws Exception {
        AppProviders.getDataProvider(activity).addToQueue(TestSupport.songs(activity, "One", "Two", "Three"), true);
        // Each entry reads "title|rank"; passing true gives ranks 0, 1 and 2 in the order the
        // songs were given.
        TestSupport.waitForEquals(List.of("One|0", "Two|1", "Three|2"), TestSupport::queue);
        RecyclerView songs = TestSupport.open(activity, 4);
        // The row to tap is found by its text, so the test does not depend on the order the list
        // shows its three rows in.
        TestSupport.tap(songs, TestSupport.texts(songs, 3, R.id.musicName).indexOf("Two"));
        TestSupport.pickMenuItem("Play now");
        assertPlaying("Two", "two.mp3");
    }

    private void assertPlaying(String title, String file) throws Exception {
        TestSupport.waitForEquals(title, TestSupport::nowPlaying);
        // The leading "/" stops a path such as ".../atwo.mp3" from counting as "two.mp3"; status
        // must also be playing, not just the media set.
        TestSupport.waitFor(title + " playing", () -> activity.playerViewModel.state.media != null
                && activity.playerViewModel.state.media.path.endsWith("/" + file)
                && activity.playerViewModel.state.status == PlayMode.playing());
        ShadowMediaPlayer shadow = shadowOf(mediaPlayer());
        // Ties the view model's path to the data source the shadow player was actually given.
        assertEquals(DataSource.toDataSource(activity.playerViewModel.state.media.path), shadow.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        assertTrue(mediaPlayer().isPlaying());
    }

    private void assertStatus(int status) {
        assertEquals(status, activity.playerViewModel.state.status);
    }

    @Test
    public void playNowPlaysTheSongFromTheList() throws Exception {
        playTwoOfThree();
        // "Play now" on a queued song leaves the queue's order and ranks untouched.
        assertEquals(List.of("One|0", "Two|1", "Three|2"), TestSupport.queue());
    }

    /** Calls a method of the framework session's binder stub, as the system does, then idles. */
    private void transport(String method, Object... extra) throws Exception {
        MediaSessionCompat compat = controllerOf().getMediaSession();
        // mCbStub is the private callback stub inside the framework MediaSession wrapped by the
        // compat session; calling it mimics an outside controller.
        Object stub = field(compat.getMediaSession(), MediaSession.class, "mCbStub");
        Object[] args = new Object[3 + extra.length];
        Class<?>[] types = new Class<?>[3 + extra.length];
        // The first three parameters are one String and two ints, filled with fixed values; each
        // extra argument is declared as long, so only methods taking longs, such as onSeekTo, can
        // receive extras.
        args[0] = "com.android.systemui";
        args[1] = 1;
        args[2] = 1000;
        types[0] = String.class;
        types[1] = int.class;
        types[2] = int.class;
        for (int i = 0; i < extra.length; i++) {
            args[3 + i] = extra[i];
            types[3 + i] = long.class;
        }
        stub.getClass().getMethod(method, types).invoke(stub, args);
        // Idling the main looper lets the callbacks posted by the stub run before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sessionTransportControlsDriveThePlayer() throws Exception {
        playTwoOfThree();
        assertTrue(controllerOf().getMediaSession().isActive());

        transport("onPause");
        assertStatus(PlayMode.paused());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(mediaPlayer()).getState());
        transport("onPlay");
        assertStatus(PlayMode.playing());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer()).getState());
        // onPlay toggles: playing → paused here, then paused → playing on the next call.
        transport("onPlay");
        assertStatus(PlayMode.paused());
        transport("onPlay");
        assertStatus(PlayMode.playing());
        // onStop leaves the player PAUSED rather than stopped, so a following onPlay resumes.
        transport("onStop");
        assertStatus(PlayMode.paused());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(mediaPlayer()).getState());
        transport("onPlay");
        assertStatus(PlayMode.playing());

        transport("onNext");
        assertPlaying("Three", "three.mp3");
        transport("onPrevious");
        assertPlaying("Two", "two.mp3");
        transport("onPrevious");
        assertPlaying("One", "one.mp3");

        transport("onPause");
        // Seeking while paused must still move both the controller's and the MediaPlayer's
        // position to 3000 ms.
        transport("onSeekTo", 3000L);
        assertEquals(3000, controllerOf().getPosition());
        assertEquals(61000, controllerOf().getDuration()); // One's length, not the position
        assertEquals(3000, mediaPlayer().getCurrentPosition());
    }

    @Test
    public void destroyingTheActivityReleasesThePlayer() throws Exception {
        playTwoOfThree();
        // Captured before destroy, since afterwards the player can no longer be reached through
        // the activity.
        MediaPlayer player = mediaPlayer();
        controller.pause().stop().destroy();
        // END is the state MediaPlayer enters after release(), so the destroy path must release
        // it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
