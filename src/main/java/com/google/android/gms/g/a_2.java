/*
 * Callback with one argument-free method, typed by the result of the task it listens to.
 */
package com.google.android.gms.g;

public abstract interface a_2<TResult>
{
  public abstract void a();
}
