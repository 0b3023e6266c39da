package com.google.android.gms.e.a;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.a.b;
import com.google.android.gms.common.internal.ab;

public final class n
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    // Reads tagged fields until the end offset, in any order.
    int end = b.a(parcel);
    int versionCode = 0;
    com.google.android.gms.common.b_2 result = null;
    ab response = null;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // The low 16 bits of the header are the field id; ids not listed are skipped, so unknown
      // fields don't break reading.
      switch (0xFFFF & header)
      {
      default: 
        b.b(parcel, header);
        break;
      case 1: 
        versionCode = b.d(parcel, header);
        break;
      case 2: 
        result = (com.google.android.gms.common.b_2)b.a(parcel, header, com.google.android.gms.common.b_2.CREATOR);
        break;
      case 3: 
        response = (ab)b.a(parcel, header, ab.CREATOR);
      }
    }
    b.j(parcel, end);
    // Fields absent from the parcel keep their defaults of 0 or null.
    return new m(versionCode, result, response);
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new m[size];
  }
}
