// Stand-in for the Play Services parcel writer this project calls as common.internal.a.c; written from its callers here.
package com.google.android.gms.common.internal.a;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes tagged fields that b reads back. Every field, and the object around them, is laid out as
 * an int tag (id in the low 16 bits), an int size in bytes, then that many bytes of payload.
 */
public final class c
{
  private c() {}
  
  /**
   * Begins an object: writes its tag and a size slot to be filled in later. Returns the position
   * of that slot, to be passed to b(Parcel, int) once all fields are written.
   */
  public static int a(Parcel parcel, int id)
  {
    return begin(parcel, id);
  }
  
  /**
   * Ends the object or field begun at the given size slot by writing its size there.
   */
  public static void b(Parcel parcel, int sizeAt)
  {
    int end = parcel.dataPosition();
    parcel.setDataPosition(sizeAt);
    parcel.writeInt(end - (sizeAt + 4));
    parcel.setDataPosition(end);
  }
  
  public static void b(Parcel parcel, int id, int value)
  {
    parcel.writeInt(tag(id));
    parcel.writeInt(4);
    parcel.writeInt(value);
  }
  
  /**
   * The payload is an int presence flag (0 for null, 1 otherwise) followed by what the value
   * writes.
   */
  public static void a(Parcel parcel, int id, Parcelable value, int flags)
  {
    int sizeAt = begin(parcel, id);
    if (value == null)
    {
      parcel.writeInt(0);
    }
    else
    {
      parcel.writeInt(1);
      value.writeToParcel(parcel, flags);
    }
    b(parcel, sizeAt);
  }
  
  private static int begin(Parcel parcel, int id)
  {
    parcel.writeInt(tag(id));
    int sizeAt = parcel.dataPosition();
    parcel.writeInt(0);
    return sizeAt;
  }
  
  private static int tag(int id)
  {
    if ((id & 0xFFFF) != id) {
      throw new IllegalArgumentException("Field id out of range: " + id);
    }
    return id;
  }
}
