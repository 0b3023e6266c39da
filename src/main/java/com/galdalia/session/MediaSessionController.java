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
 * Forwards session callbacks to the MusicPlayer. c() and f() both pause rather than stop.
 */
public final class MediaSessionController extends MediaSessionCompat.a_2 {
    private final Context context;
    private final MusicPlayer player;
    public final MediaSessionCompat mediaSession;
    private final int requestCode;

    public MediaSessionController(Context context, MusicPlayer player) {
        a.c.a.a_2.b(context, "context");
        a.c.a.a_2.b(player, "player");
        this.context = context;
        this.player = player;
        this.requestCode = 98;
        this.mediaSession = new MediaSessionCompat(this.context, this.context.getResources().getString(R.string.app_name));
        // The pending intent opens MainActivity. requestCode 98 tells it apart from this app's
        // other pending intents.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, this.requestCode, new Intent(this.context, MainActivity.class), 134217728);
        this.mediaSession.a();
        PlaybackStateCompat.a_2 stateBuilder = new PlaybackStateCompat.a_2();
        stateBuilder.a();
        this.mediaSession.a(stateBuilder.b());
        this.mediaSession.a(pendingIntent);
        this.mediaSession.a((MediaSessionCompat.a_2) this);
        this.mediaSession.a(true);
    }

    @Override
    public final void a(long position) {
        super.a(position);
        // MusicPlayer.seekTo takes an int, so the long position is narrowed. Only values inside
        // the int range pass through unchanged.
        this.player.seekTo((int) position);
    }

    @Override
    public final void b() {
        super.b();
        // Works as a toggle: it pauses while playing and plays otherwise.
        if (this.player.isPlaying()) {
            this.player.pause();
        } else {
            this.player.play();
        }
    }

    @Override
    public final void c() {
        super.c();
        this.player.pause();
    }

    @Override
    public final void d() {
        super.d();
        this.player.skipToNext();
    }

    @Override
    public final void e() {
        super.e();
        this.player.skipToPrevious();
    }

    @Override
    public final void f() {
        super.f();
        this.player.pause();
    }
}
