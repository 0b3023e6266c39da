package com.galdalia.data.dao;

import android.arch.lifecycle.LiveData;

import com.galdalia.data.entity.Snapshot;
import com.galdalia.data.entity.Track;

import java.util.List;

public interface MediaQueueDao {
    LiveData<List<Track>> getQueueItems();

    int deleteAllQueueItems();

    /**
     * MediaQueueDaoImpl returns 0.0 here when the queue is empty.
     */
    double getMaxRank();

    void deleteQueueItem(long key);

    double getRank(long key);

    /**
     * In MediaQueueDaoImpl, 0 means the media is not queued.
     */
    long findQueueId(long key);

    Snapshot getQueueItemByMedia(long key);

    long insertQueueItem(Snapshot queueItem);

    void insertQueueItems(List<Snapshot> queueItems);

    Track getNextMedia();

    Track getPreviousMedia();

    double averageRank(long fromId, long toId);

}
