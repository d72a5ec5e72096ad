/*
 * Checks the three outcomes of IObjectWrapper.Stub.asInterface under Robolectric: null for null,
 * the same Stub back for a local Stub, and a Proxy around a plain Binder.
 */
package com.google.android.gms.dynamic;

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
        assertNull(IObjectWrapper.Stub.asInterface(null));

        final IObjectWrapper.Stub local = new IObjectWrapper.Stub();
        assertSame(local, IObjectWrapper.Stub.asInterface(local));

        // A plain Binder has no interface attached, so queryLocalInterface finds nothing and
        // asInterface must fall through to Proxy.
        final Binder remote = new Binder();
        final IObjectWrapper wrapped = IObjectWrapper.Stub.asInterface(remote);
        assertTrue(wrapped instanceof IObjectWrapper.Stub.Proxy);
        assertSame(remote, wrapped.asBinder());
    }
}
