/*
 * Pairs one listener with an executor. When told a task has finished, it runs f on that executor,
 * and f invokes the listener. The lock a guards the listener field, which both this class and f
 * read.
 */
package com.google.android.gms.g;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

final class e<TResult>
  implements g<TResult>
{
  final Object a = new Object();
  private final Executor c;
  @GuardedBy("mLock")
  a_2<TResult> b;
  
  public e(Executor executor, a_2<TResult> listener)
  {
    c = executor;
    b = listener;
  }
  
  @Override
  public final void a(b<TResult> task)
  {
    synchronized (a)
    {
      // With no listener there is nothing to run, so nothing is submitted to the executor.
      if (b == null) {
        return;
      }
    }
    // The check and the submission happen in separate steps. f checks the listener again under the
    // lock.
    c.execute(new f(this, task));
  }
}
