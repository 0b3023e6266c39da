/*
 * Gives MusicPlayer implementations their skip behaviour. Each skip asks the MediaRepository for a
 * LiveData of the next or previous track and attaches a one-shot observer bound to the lifecycle
 * owner. The first value that arrives removes that observer and, when it is not null, asks the
 * repository to play the track by its id. Both skip methods follow the same pattern.
 */
package com.galdalia.player2;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;

import com.galdalia.data.entity.Track;
import com.galdalia.player.MediaRepository;
import com.galdalia.player.MusicPlayer;

public abstract class PlaybackObserver implements MusicPlayer {
    /**
     * Package-private, so subclasses in this package share the same repository.
     */
    final MediaRepository dataProvider;

    private final LifecycleOwner lifecycleOwner;

    public PlaybackObserver(LifecycleOwner lifecycleOwner, MediaRepository dataProvider) {
        super();
        this.lifecycleOwner = lifecycleOwner;
        this.dataProvider = dataProvider;
    }

    // Observes once and plays the delivered track.
    @Override public final void skipToNext() {
        LiveData liveData = dataProvider.getNextMedia();
        Observer observer = new Observer() {
            @Override
            public final void onChanged(Object obj) {
                Track track = (Track)obj;
                // The observer is removed before playing, so later values on the same LiveData
                // cannot start extra plays.
                liveData.removeObserver(this);
                // A null value plays nothing.
                if(track!=null)
                    dataProvider.play(track.trackId);

            }
        };
        // Delivery waits until the lifecycle owner is active, so a stopped owner delays the
        // skip.
        liveData.observe(lifecycleOwner, observer);
    }

    @Override
    public final void skipToPrevious() {
        LiveData liveData = dataProvider.getPreviousMedia();
        Observer<Track> observer = new Observer<Track>() {
            @Override
            public final void onChanged(Track track) {
                liveData.removeObserver(this);
                if(track!=null)
                    dataProvider.play(track.trackId);
            }
        };
        // Like skipToNext, nothing plays while the lifecycle owner is inactive.
        liveData.observe(lifecycleOwner, observer);
    }
}
