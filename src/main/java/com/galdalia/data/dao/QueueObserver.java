/*
 * A Room invalidation observer for its QueueLiveData. When any table it watches changes, it marks
 * that LiveData stale so the queue is read again.
 */
package com.galdalia.data.dao;

import android.arch.persistence.room.InvalidationTracker;

import java.util.Set;

final class QueueObserver extends InvalidationTracker.Observer {

    QueueObserver(QueueLiveData liveData, String tableName, String... otherTables) {
        super(tableName, otherTables);
        this.liveData = liveData;
    }

    final QueueLiveData liveData;

    @Override
    public final void onInvalidated(Set<String> invalidatedTablesNames) {
        // The set of changed tables is ignored, so a change to any watched table causes a full
        // recompute.
        liveData.invalidate();
    }
}
