/*
 * Queue of completion listeners for one task, drained each time the task reports completion. The
 * lock a guards both the queue and the draining flag. The flag c lets only one caller drain at a
 * time, and listeners are called outside the lock.
 */
package com.google.android.gms.g;

import java.util.Queue;

import javax.annotation.concurrent.GuardedBy;

public final class h<TResult>
{
  final Object a = new Object();
  @GuardedBy("mLock")
  Queue<g<TResult>> b;
  @GuardedBy("mLock")
  private boolean c;
  
  h() {}
  
  public final void a(b<TResult> task)
  {
    synchronized (a)
    {
      // The call returns right away when no listener was ever queued, or when another call is
      // already draining. In that case the active drain picks up anything added in the meantime.
      if ((b != null) && (!c)) {
        c = true;
      } else {
        return;
      }
    }
    // Drain the queue, notifying each listener outside the lock
    while (true)
    {
      g<TResult> listener;
      synchronized (a)
      {
        // poll removes each listener, so a listener runs at most once for each time it was added.
        listener = b.poll();
        if (listener == null)
        {
          // The flag is cleared under the lock at the same moment the queue is found empty, so a
          // later add followed by a call to a starts a new drain.
          c = false;
          return;
        }
      }
      listener.a(task);
    }
  }
}
