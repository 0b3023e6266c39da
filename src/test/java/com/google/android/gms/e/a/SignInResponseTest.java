package com.google.android.gms.e.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcel;

import com.galdalia.TestSupport;
import com.google.android.gms.common.b_2;
import com.google.android.gms.common.internal.a.b;
import com.google.android.gms.common.internal.a.c;
import com.google.android.gms.common.internal.ab;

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
        m original = new m(5, new b_2(4, intent), new ab(9));

        m copy = m.CREATOR.createFromParcel(written(original));
        assertEquals(4, copy.a.a);
        assertEquals(intent, copy.a.b);
        assertEquals(9, copy.b.a);
        // The version code has no accessor: read field 1 of what the copy writes.
        Parcel again = written(copy);
        b.a(again);
        int field = again.readInt();
        assertEquals(1, field);
        assertEquals(5, b.d(again, field));
    }

    @Test
    public void unknownFieldIsSkipped() {
        Parcel parcel = Parcel.obtain();
        int header = c.a(parcel, 20293);
        c.b(parcel, 7, 123);
        c.a(parcel, 3, new ab(9), 0);
        c.b(parcel, header);
        parcel.setDataPosition(0);

        m read = m.CREATOR.createFromParcel(parcel);
        assertEquals(9, read.b.a);
        assertNull(read.a);
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }
}
