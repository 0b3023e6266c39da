/*
 * Calls invalidate on its GenresLiveData whenever a watched table changes, which triggers
 * recomputation; the set of changed tables is unused.
 */
package com.galdalia.data.dao;

import java.util.Set;

final class GenresObserver extends android.arch.persistence.room.InvalidationTracker.Observer {
  final GenresLiveData liveData;

  GenresObserver(GenresLiveData liveData, String firstTable, String... rest) {
    super(firstTable, rest);
    this.liveData = liveData;
  }

  @Override
  public void onInvalidated(Set<String> tables) {
    this.liveData.invalidate();
  }
}
