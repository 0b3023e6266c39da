/*
 * Observable player state that holds its latest PlayerState in a field as well as in the LiveData
 * value, so a status change can reuse the current track.
 */
package com.galdalia.data;

import android.arch.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerStateLiveData extends MutableLiveData<PlayerState> {

    public PlayerState state = new PlayerState(PlayMode.getDefault(), null);

    public final void setState(PlayerState mediaPlayerState) {
        Intrinsics.checkParameterIsNotNull(mediaPlayerState, "mediaPlayerState");
        state = mediaPlayerState;
        // setValue on LiveData must be called from the main thread.
        setValue(mediaPlayerState);
    }

    /**
     * Only the status changes; the track in the new PlayerState is taken from the current state.
     */
    public final void setStatus(int status) {
        setState(new PlayerState(status, state.media));
    }

}
