// Stand-in for the Play Services analytics service this project calls as analytics.d; written from its callers here.
// No network: it only hands out one local tracker, and nothing is sent.
package com.google.android.gms.analytics;

import android.content.Context;

public final class d
{
  private h b;
  
  /**
   * The context is not kept; nothing here needs it.
   */
  public d(Context context) {}
  
  /**
   * Returns the one tracker, created on first use.
   */
  public synchronized h b()
  {
    if (b == null) {
      b = new h();
    }
    return b;
  }
}
