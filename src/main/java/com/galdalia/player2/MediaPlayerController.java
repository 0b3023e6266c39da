/*
 * Wraps an Android MediaPlayer behind the MusicPlayer contract and mirrors its progress into a
 * PlayerStateLiveData that observers read. loadTrack resets the player, publishes an idle state
 * holding the new track and prepares the file on the calling thread. onPrepared then sets the
 * prepared flag and the ready or playing status. play, pause and onCompletion update the status as
 * playback moves. Until the prepared flag is set, seekTo does nothing and position and duration
 * read as 0. Skipping to the next or previous track is inherited from PlaybackObserver.
 */
package com.galdalia.player2;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.media.session.MediaSessionCompat;

import com.galdalia.data.PlayMode;
import com.galdalia.data.PlayerState;
import com.galdalia.data.PlayerStateLiveData;
import com.galdalia.data.entity.Track;
import com.galdalia.player.MediaRepository;
import com.galdalia.session.MediaSessionController;

import java.io.File;
import java.io.IOException;

public final class MediaPlayerController extends PlaybackObserver implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {
    private final MediaPlayer player;

    private final PlayerStateLiveData state;

    /**
     * True only between onPrepared and the next loadTrack, so the player is queried only once it
     * holds prepared media.
     */
    private boolean prepared;

    private final MediaSessionController session;

    public MediaPlayerController(Context context, LifecycleOwner lifecycleOwner, MediaRepository dataProvider) {
        super(lifecycleOwner, dataProvider);
        this.player=new MediaPlayer();
        this.state=new PlayerStateLiveData();
        this.session=new MediaSessionController(context, this);

        player.setOnCompletionListener(this);
        player.setOnPreparedListener(this);
    }

    @Override
    public final void play() {

        // Does nothing when no track has been loaded into the state.
        if(state.state.media!=null) {
            // A player left at its end, as after completion, is rewound to 0 so that start replays
            // the track from the beginning.
            if(player.getCurrentPosition()==player.getDuration())
                player.seekTo(0);
            player.start();
            state.setStatus(PlayMode.playing());
        }
    }

    @Override
    public final void seekTo(int posMillis) {
        if(prepared)
            player.seekTo(posMillis);
    }

    // if its previously playing adding another however will stop what is playing.
    @Override
    public final boolean loadTrack(Track track) {
        try {
            if(player.isPlaying()) {
                player.stop();

                state.setStatus(PlayMode.paused());
            }
            // Cleared before the reset so getPosition, getDuration and seekTo stop querying the
            // player until the new file is prepared.
            prepared=false;
            player.reset();
            // The state is published before the file is checked, so a null or missing track still
            // leaves an idle state holding that track, and the method returns false.
            state.setState(new PlayerState(PlayMode.idle(), track));
            if(track!=null) {
                File file=new File(track.path);
                if(file.exists()) {
                    player.setDataSource(track.path);
                    // Blocks until the file is ready or throws IOException.
                    player.prepare();
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            // The IOException escapes unchecked because the overridden method declares no checked
            // exceptions.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void pause() {
        player.pause();
        state.setStatus(PlayMode.paused());
    }

    @Override
    public final void stop() {
        // The released MediaPlayer cannot be used again, and the published state is not changed
        // here.
        player.release();
    }

    @Override
    public final boolean isPlaying() {
        return state.state.status==PlayMode.playing();
    }

    @Override
    public final int getPosition() {
        if(prepared)
            return player.getCurrentPosition();
        return 0;
    }


    @Override
    public final int getDuration() {
        if(prepared)
            return player.getDuration();
        return 0;
    }

    @Override
    public final MediaSessionCompat getMediaSession() {
        return session.mediaSession;
    }

    @Override
    public final PlayerStateLiveData getPlayerState() {
        return state;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        state.setStatus(PlayMode.completed());
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        prepared=true;
        // If playback has already started, the status becomes playing; otherwise it becomes ready
        // and waits for play.
        if(player.isPlaying())
            state.setStatus(PlayMode.playing());
        else
            state.setStatus(PlayMode.ready());
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast makes the compiler treat the throwable as T, so a checked exception
        // is thrown without being declared. The return type lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }


}
