// Stand-in for the Play Services task class this project calls as g.b; written from its callers here.
package com.google.android.gms.g;

import java.util.concurrent.Executor;

/**
 * A task that completes once; listeners are added through either form of a.
 */
public abstract class b<TResult>
{
  public abstract b<TResult> a(a_2<TResult> listener);
  
  public abstract b<TResult> a(Executor executor, a_2<TResult> listener);
}
