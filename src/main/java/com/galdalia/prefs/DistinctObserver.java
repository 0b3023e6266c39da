package com.galdalia.prefs;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;

import com.galdalia.data.entity.Track;

import kotlin.jvm.internal.Intrinsics;

// Passes a track on to the mediator only when its path differs from the last one passed.
public final class DistinctObserver implements Observer {
    final MediatorLiveData liveData;
    private Track lastFile;

    DistinctObserver(MediatorLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public final void onChanged(Object value) {
        Track file = (Track)value;
        Track previous = this.lastFile;
        String previousPath = previous != null ?  previous.path : null;
        String currentPath = file != null ?  file.path : null;
        // areEqual treats two nulls as equal. So a first null track, or a track whose path is null
        // while nothing has been passed yet, is not passed on.
        if(!Intrinsics.areEqual(previousPath, currentPath)) {
            this.liveData.setValue(file);
            this.lastFile = file;
        }
    }
}
