// Stand-in for the Play Services preconditions class this project calls as common.internal.y; written from its callers here.
package com.google.android.gms.common.internal;

public final class y
{
  private y() {}
  
  /**
   * Throws IllegalStateException with the message when the expression is false.
   */
  public static void a(boolean expression, Object message)
  {
    if (!expression) {
      throw new IllegalStateException(String.valueOf(message));
    }
  }
  
  /**
   * Throws NullPointerException with the message when the reference is null; otherwise returns it.
   */
  public static <T> T a(T reference, Object message)
  {
    if (reference == null) {
      throw new NullPointerException(String.valueOf(message));
    }
    return reference;
  }
}
