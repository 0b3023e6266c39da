// Stand-in for the Play Services connection-result class this project calls as common.b_2; written from its callers here.
package com.google.android.gms.common;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.a.a_2;
import com.google.android.gms.common.internal.a.c;

/**
 * A status code and an optional pending intent that can resolve it. The reader class b is written
 * out in full below because the field b would otherwise hide it.
 */
public final class b_2
  extends a_2
{
  public static final Parcelable.Creator<b_2> CREATOR = new Parcelable.Creator<b_2>()
  {
    @Override
    public b_2 createFromParcel(Parcel parcel)
    {
      int end = com.google.android.gms.common.internal.a.b.a(parcel);
      int statusCode = 0;
      PendingIntent resolution = null;
      while (parcel.dataPosition() < end)
      {
        int header = parcel.readInt();
        switch (0xFFFF & header)
        {
        default: 
          com.google.android.gms.common.internal.a.b.b(parcel, header);
          break;
        case 1: 
          statusCode = com.google.android.gms.common.internal.a.b.d(parcel, header);
          break;
        case 2: 
          resolution = com.google.android.gms.common.internal.a.b.a(parcel, header, PendingIntent.CREATOR);
        }
      }
      com.google.android.gms.common.internal.a.b.j(parcel, end);
      return new b_2(statusCode, resolution);
    }
    
    @Override
    public b_2[] newArray(int size)
    {
      return new b_2[size];
    }
  };
  public final int a;
  public final PendingIntent b;
  
  public b_2(int statusCode, PendingIntent resolution)
  {
    a = statusCode;
    b = resolution;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    int header = c.a(parcel, 20293);
    c.b(parcel, 1, a);
    c.a(parcel, 2, b, flags);
    c.b(parcel, header);
  }
}
