// Stand-in for the Play Services sign-in response class this project calls as common.internal.ab; written from its callers here.
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.a.a_2;
import com.google.android.gms.common.internal.a.b;
import com.google.android.gms.common.internal.a.c;

/**
 * Sign-in response payload; it carries only its version code.
 */
public final class ab
  extends a_2
{
  public static final Parcelable.Creator<ab> CREATOR = new Parcelable.Creator<ab>()
  {
    @Override
    public ab createFromParcel(Parcel parcel)
    {
      int end = b.a(parcel);
      int versionCode = 0;
      while (parcel.dataPosition() < end)
      {
        int header = parcel.readInt();
        switch (0xFFFF & header)
        {
        default: 
          b.b(parcel, header);
          break;
        case 1: 
          versionCode = b.d(parcel, header);
        }
      }
      b.j(parcel, end);
      return new ab(versionCode);
    }
    
    @Override
    public ab[] newArray(int size)
    {
      return new ab[size];
    }
  };
  public final int a;
  
  public ab(int versionCode)
  {
    a = versionCode;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    int header = c.a(parcel, 20293);
    c.b(parcel, 1, a);
    c.b(parcel, header);
  }
}
