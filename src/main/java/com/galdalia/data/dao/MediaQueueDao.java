/*
 * Declares the queue operations, keyed mostly by media id. They cover an observable queue of
 * tracks, rank lookups (single, maximum and average of two), queue id and row lookups, single and
 * batch inserts, deletes, and next and previous track reads.
 */
package com.galdalia.data.dao;

import android.arch.lifecycle.LiveData;

import com.galdalia.data.entity.QueueItem;
import com.galdalia.data.entity.Track;

import java.util.List;

public interface MediaQueueDao {
    LiveData<List<Track>> getQueueItems();

    int deleteAllQueueItems();

    double getMaxRank();

    void deleteQueueItem(long mediaId);

    double getRank(long mediaId);

    long findQueueId(long mediaId);

    QueueItem getQueueItemByMedia(long mediaId);

    long insertQueueItem(QueueItem queueItem);

    void insertQueueItems(List<QueueItem> queueItems);

    Track getNextMedia();

    Track getPreviousMedia();

    double averageRank(long fromId, long toId);

}
