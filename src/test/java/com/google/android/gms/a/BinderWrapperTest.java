package com.google.android.gms.a;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderWrapperTest {

    @Test
    public void givesNullTheLocalObjectOrAWrapperOfARemoteBinder() {
        assertNull(a.a_2.a(null));

        final a.a_2 local = new a.a_2();
        assertSame(local, a.a_2.a(local));

        final Binder remote = new Binder();
        final a wrapped = a.a_2.a(remote);
        assertTrue(wrapped instanceof b);
        assertSame(remote, wrapped.asBinder());
    }
}
