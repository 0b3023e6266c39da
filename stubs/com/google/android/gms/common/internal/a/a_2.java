// Stand-in for the Play Services parcelable base class this project calls as common.internal.a.a_2; written from its callers here.
package com.google.android.gms.common.internal.a;

import android.os.Parcelable;

/**
 * Base for the parcelables written with c and read with b; subclasses write themselves.
 */
public abstract class a_2
  implements Parcelable
{
  @Override
  public int describeContents()
  {
    return 0;
  }
}
