// Stand-in for the Play Services executor holder this project calls as g.d.a; written from its callers here.
package com.google.android.gms.g;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class d
{
  /**
   * Runs each command on the Android main thread.
   */
  public static final Executor a = new Executor()
  {
    private final Handler handler = new Handler(Looper.getMainLooper());
    
    @Override
    public void execute(Runnable command)
    {
      handler.post(command);
    }
  };
  
  private d() {}
}
