/*
 * Tests that a response object survives a Parcel round trip and that reading a hand-built
 * SafeParcel object passes over a field id the reader does not handle. Each test writes into a
 * fresh Parcel, rewinds it to position zero, then reads through CREATOR. tearDown clears the
 * database that TestSupport keeps, so the next test's application opens its own.
 */
package com.google.android.gms.e.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcel;

import com.galdalia.TestSupport;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ResolveAccountResponse;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInResponseTest {
    @After
    public void tearDown() {
        TestSupport.forgetDatabase();
    }

    /**
     * writeToParcel leaves the position at the end of the data, so without this rewind every later
     * read would start past it.
     */
    private static Parcel written(m response) {
        Parcel parcel = Parcel.obtain();
        response.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void writtenResponseReadsBackTheSame() {
        PendingIntent intent = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(),
                PendingIntent.FLAG_IMMUTABLE);
        m original = new m(5, new ConnectionResult(4, intent), new ResolveAccountResponse(9));

        m copy = m.CREATOR.createFromParcel(written(original));
        assertEquals(4, copy.a.getErrorCode());
        assertEquals(intent, copy.a.getResolution());
        assertEquals(9, copy.b.getConnectionResult().getErrorCode());
        // The version code has no accessor: read field 1 of what the copy writes.
        Parcel again = written(copy);
        // validateObjectHeader consumes the object header, so readHeader returns the header of the
        // first field written; the test needs that to be field 1 holding 5.
        SafeParcelReader.validateObjectHeader(again);
        int field = SafeParcelReader.readHeader(again);
        assertEquals(1, SafeParcelReader.getFieldId(field));
        assertEquals(5, SafeParcelReader.readInt(again, field));
    }

    @Test
    public void unknownFieldIsSkipped() {
        Parcel parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // The reader has no use for field 7, so it must skip its 4 bytes to reach field 3.
        SafeParcelWriter.writeInt(parcel, 7, 123);
        SafeParcelWriter.writeParcelable(parcel, 3, new ResolveAccountResponse(9), 0, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);

        m read = m.CREATOR.createFromParcel(parcel);
        assertEquals(9, read.b.getConnectionResult().getErrorCode());
        assertNull(read.a);
        // Position equal to size shows the reader consumed the whole object, skipped field
        // included, rather than stopping early.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }
}
