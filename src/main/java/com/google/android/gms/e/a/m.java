package com.google.android.gms.e.a;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.a.a_2;
import com.google.android.gms.common.internal.a.c;
import com.google.android.gms.common.internal.ab;

/**
 * Parcelable holder of a result and an optional response; the field numbers written here must
 * match the cases read in n.
 */
public final class m
  extends a_2
{
  public static final Parcelable.Creator<m> CREATOR = new n();
  private final int c_3;
  public final com.google.android.gms.common.b_2 a;
  public final ab b;
  
  /**
   * The version code is stored as given and written back out unchanged.
   */
  m(int versionCode, com.google.android.gms.common.b_2 result, ab response) {
    c_3 = versionCode;
    a = result;
    b = response;
  }
  
  private m(com.google.android.gms.common.b_2 result) {
    this(1, result, null);
  }
  
  /**
   * The no-argument form always carries a fixed result, version 1 and no response.
   */
  public m() {
    this(new com.google.android.gms.common.b_2(8, null));
  }
  
  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int header = c.a(parcel, 20293);
    // Field ids 1 to 3 must stay in step with n.createFromParcel.
    c.b(parcel, 1, c_3);
    c.a(parcel, 2, a, flags);
    c.a(parcel, 3, b, flags);
    c.b(parcel, header);
  }
}
