/*
 * Runnable submitted by e that calls e's listener while holding e's lock.
 */
package com.google.android.gms.g;

final class f
  implements Runnable
{
  private final e b;
  private final b a;
  
  f(e dispatcher, b task)
  {
    b = dispatcher;
    a = task;
  }
  
  @Override
  public final void run()
  {
    synchronized (b.a)
    {
      // The listener is read again here because it may have been cleared between scheduling and
      // running.
      if (b.b != null) {
        b.b.a();
      }
      return;
    }
  }
}
