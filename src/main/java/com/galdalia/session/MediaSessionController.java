/*
 * Owns a MediaSessionCompat and routes its transport callbacks to a MusicPlayer. The constructor
 * sets the session up in one pass and activates it, so the session is live as soon as the object
 * is built. Each override calls super first and then forwards to the player.
 */
package com.galdalia.session;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.galdalia.player.MusicPlayer;
import com.galdalia.simpleplayer.MainActivity;
import com.galdalia.simpleplayer.R;

/**
 * Forwards session callbacks to the MusicPlayer. onPause() and onStop() both pause rather than stop.
 */
public final class MediaSessionController extends MediaSessionCompat.Callback {
    private final Context context;
    private final MusicPlayer player;
    /**
     * Created and activated in the constructor; exposed so callers can work with this same
     * session.
     */
    public final MediaSessionCompat mediaSession;
    private final int requestCode;

    public MediaSessionController(Context context, MusicPlayer player) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(player, "player");
        this.context = context;
        this.player = player;
        // The request code fixes the identity of the PendingIntent; with FLAG_UPDATE_CURRENT, a
        // later call with the same code updates the existing intent's extras instead of making a
        // second one.
        this.requestCode = 98;
        this.mediaSession = new MediaSessionCompat(this.context, this.context.getResources().getString(R.string.app_name));
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, this.requestCode, new Intent(this.context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Asks the session to receive hardware media buttons and transport controls.
        this.mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
        // Advertises the seven supported actions. No state or position is set, so the builder's
        // defaults are published.
        stateBuilder.setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SEEK_TO);
        this.mediaSession.setPlaybackState(stateBuilder.build());
        this.mediaSession.setSessionActivity(pendingIntent);
        // The callback is wired before setActive(true), so commands arriving right after
        // activation already reach this object.
        this.mediaSession.setCallback(this);
        this.mediaSession.setActive(true);
    }

    @Override
    public final void onSeekTo(long position) {
        super.onSeekTo(position);
        // The long position is narrowed to int to fit MusicPlayer.seekTo.
        this.player.seekTo((int) position);
    }

    @Override
    public final void onPlay() {
        super.onPlay();
        // Play acts as a toggle: a play command that arrives while already playing pauses instead.
        if (this.player.isPlaying()) {
            this.player.pause();
        } else {
            this.player.play();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.player.pause();
    }

    @Override
    public final void onSkipToNext() {
        super.onSkipToNext();
        this.player.skipToNext();
    }

    @Override
    public final void onSkipToPrevious() {
        super.onSkipToPrevious();
        this.player.skipToPrevious();
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.player.pause();
    }
}
