/*
 * Reads an m back from a parcel by walking SafeParcel fields until the object's end position. It
 * fills the version code, the connection result and the account response by field id, and skips
 * any others.
 */
package com.google.android.gms.e.a;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ResolveAccountResponse;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class n
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // These defaults remain if a field is absent: version 0 and null objects.
    int versionCode = 0;
    ConnectionResult result = null;
    ResolveAccountResponse response = null;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // The field id is held in the low 16 bits of each field header. For example, a header whose
      // low bits are 2 is decoded as the ConnectionResult.
      switch (0xFFFF & header)
      {
      default: 
        // Skipping unknown ids lets the reader accept parcels that carry extra fields.
        SafeParcelReader.skipUnknownField(parcel, header);
        break;
      case 1: 
        versionCode = SafeParcelReader.readInt(parcel, header);
        break;
      case 2: 
        result = SafeParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
        break;
      case 3: 
        response = SafeParcelReader.createParcelable(parcel, header, ResolveAccountResponse.CREATOR);
      }
    }
    // ensureAtEnd checks that reading stopped exactly at the header's end. If it did not, it
    // throws.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new m(versionCode, result, response);
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new m[size];
  }
}
