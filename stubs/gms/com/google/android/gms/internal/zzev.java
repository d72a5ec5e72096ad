// Stand-in for a Play services internal: a Binder that is its own IInterface, the base of
// com.google.android.gms.dynamic.IObjectWrapper.Stub.
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class zzev extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
