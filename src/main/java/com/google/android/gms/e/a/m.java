/*
 * Parcelable holder for a ConnectionResult and an optional ResolveAccountResponse, plus a version
 * code. It is written in SafeParcel form and read back by n. The no-argument constructor produces
 * an instance with version 1, an INTERNAL_ERROR result and no response.
 */
package com.google.android.gms.e.a;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ResolveAccountResponse;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class m
  extends AbstractSafeParcelable
{
  /**
   * n reads back the fields written by writeToParcel, so the field numbers in both classes must
   * stay in step.
   */
  public static final Parcelable.Creator<m> CREATOR = new n();
  private final int versionCode;
  public final ConnectionResult a;
  public final ResolveAccountResponse b;
  
  /**
   * Package-private so that n can rebuild an instance with whatever values it decoded.
   */
  m(int versionCode, ConnectionResult result, ResolveAccountResponse response) {
    this.versionCode = versionCode;
    a = result;
    b = response;
  }
  
  private m(ConnectionResult result) {
    this(1, result, null);
  }
  
  /**
   * The ConnectionResult carries no resolution intent, and the response stays null.
   */
  public m() {
    this(new ConnectionResult(ConnectionResult.INTERNAL_ERROR, null));
  }
  
  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // Field ids 1 to 3 are written inside one object header. The two objects are written with the
    // false flag, so a null value is written as absent rather than failing.
    int header = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeInt(parcel, 1, versionCode);
    SafeParcelWriter.writeParcelable(parcel, 2, a, flags, false);
    SafeParcelWriter.writeParcelable(parcel, 3, b, flags, false);
    SafeParcelWriter.finishObjectHeader(parcel, header);
  }
}
