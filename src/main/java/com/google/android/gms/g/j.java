/*
 * Task state holder: the lock a guards the completion flag c together with either the result or
 * the exception. Completing the task, or adding a listener after completion, drains the listener
 * queue h, which dispatches each listener through e on its executor. The first completion wins;
 * later completions return false.
 */
package com.google.android.gms.g;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

public final class j<TResult>
  extends b<TResult>
{
  public final Object a = new Object();
  public final h<TResult> b = new h<>();
  @GuardedBy("mLock")
  public boolean c;
  @GuardedBy("mLock")
  public Exception e;
  @GuardedBy("mLock")
  TResult result;
  
  j() {}
  
  /**
   * Uses the main-thread executor.
   */
  @Override
  public final b<TResult> a(a_2<TResult> listener)
  {
    return a(TaskExecutors.MAIN_THREAD, listener);
  }
  
  @Override
  public final b<TResult> a(Executor executor, a_2<TResult> listener)
  {
    h<TResult> queue = b;
    e<TResult> dispatcher = new e<>(executor, listener);
    // The listener is queued before completion is checked. If the task is still pending, it will
    // run when a completion drains the queue.
    synchronized (queue.a)
    {
      if (queue.b == null) {
        queue.b = new ArrayDeque<>();
      }
      queue.b.add(dispatcher);
    }
    synchronized (a)
    {
      // A pending task just keeps the listener queued.
      if (!c) {
        return this;
      }
    }
    // When the task has already finished, the queue is drained at once, so late listeners still
    // fire.
    b.a(this);
    return this;
  }
  
  @GuardedBy("mLock")
  public final void a()
  {
    boolean bool;
    if (!c) {
      bool = true;
    } else {
      bool = false;
    }
    // Throws IllegalStateException with this message if the task has already completed. The caller
    // must hold lock a, as c does.
    Preconditions.checkState(bool, "Task is already complete");
  }
  
  public final boolean a(Exception exception)
  {
    // A null exception throws before any state changes.
    Preconditions.checkNotNull(exception, "Exception must not be null");
    synchronized (a)
    {
      if (c) {
        return false;
      }
      c = true;
      e = exception;
    }
    // The queue is drained after the lock is released, so listeners never run while this task's
    // lock is held.
    b.a(this);
    return true;
  }
  
  /**
   * Mirrors a(Exception) but stores a value. The value may be null, since nothing checks it.
   */
  public final boolean a(TResult result)
  {
    synchronized (a)
    {
      if (c) {
        return false;
      }
      c = true;
      this.result = result;
    }
    b.a(this);
    return true;
  }
}
