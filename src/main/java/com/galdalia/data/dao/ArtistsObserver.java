package com.galdalia.data.dao;

import java.util.Set;

/**
 * Only forwards the change to the live data it was built for.
 */
final class ArtistsObserver extends android.arch.b.b.d.b {
  final ArtistsLiveData liveData;

  ArtistsObserver(ArtistsLiveData liveData, String firstTable, String... rest) {
    super(firstTable, rest);
    this.liveData = liveData;
  }

  /**
   * Forwards every change, whatever tables the set names.
   */
  @Override
  public void a(Set<String> tables) {
    this.liveData.a();
  }
}
