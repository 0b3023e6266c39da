// Stand-in for the Play Services parcel reader this project calls as common.internal.a.b; written from its callers here.
package com.google.android.gms.common.internal.a;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads what c writes: each field is an int tag (already read by the caller and passed in as
 * header), an int size in bytes, then the payload.
 */
public final class b
{
  /** Tag id that c.a(Parcel, int) is given for an object header. */
  private static final int OBJECT = 20293;
  
  private b() {}
  
  /**
   * Reads the object header and returns the position where its fields end.
   */
  public static int a(Parcel parcel)
  {
    int header = parcel.readInt();
    if ((header & 0xFFFF) != OBJECT) {
      throw new BadParcelableException("Expected object header, got 0x" + Integer.toHexString(header));
    }
    int size = size(parcel);
    return parcel.dataPosition() + size;
  }
  
  /**
   * Skips a field the caller does not know.
   */
  public static void b(Parcel parcel, int header)
  {
    int size = size(parcel);
    parcel.setDataPosition(parcel.dataPosition() + size);
  }
  
  public static int d(Parcel parcel, int header)
  {
    int size = size(parcel);
    if (size != 4) {
      throw new BadParcelableException("Field " + (header & 0xFFFF) + " has size " + size + ", expected 4");
    }
    return parcel.readInt();
  }
  
  /**
   * Returns the value, or null if it was written as null.
   */
  public static <T extends Parcelable> T a(Parcel parcel, int header, Parcelable.Creator<T> creator)
  {
    int size = size(parcel);
    int end = parcel.dataPosition() + size;
    if (size < 4) {
      throw new BadParcelableException("Field " + (header & 0xFFFF) + " is too short: " + size);
    }
    T value = null;
    if (parcel.readInt() != 0) {
      value = creator.createFromParcel(parcel);
    }
    parcel.setDataPosition(end);
    return value;
  }
  
  /**
   * Checks that reading stopped exactly at the end of the object.
   */
  public static void j(Parcel parcel, int end)
  {
    if (parcel.dataPosition() != end) {
      throw new BadParcelableException("Object should end at " + end + " but reading stopped at " + parcel.dataPosition());
    }
  }
  
  private static int size(Parcel parcel)
  {
    int size = parcel.readInt();
    if ((size < 0) || (size > parcel.dataAvail())) {
      throw new BadParcelableException("Bad size " + size + " at " + parcel.dataPosition());
    }
    return size;
  }
}
