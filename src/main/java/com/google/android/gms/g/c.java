/*
 * Producer side of a j task: it owns the task and completes it with either a value or an
 * exception.
 */
package com.google.android.gms.g;

public final class c<TResult>
{
  public final j<TResult> a = new j<>();
  
  public c() {}
  
  public final void a(TResult result)
  {
    j<TResult> task = a;
    synchronized (task.a)
    {
      // This throws if the task is already complete, because j.a() checks the completion flag.
      // That differs from a(Exception), which just returns false.
      task.a();
      task.c = true;
      task.result = result;
    }
    // Listeners are notified after the lock is released.
    task.b.a(task);
  }
  
  public final boolean a(Exception exception)
  {
    return a.a(exception);
  }
}
