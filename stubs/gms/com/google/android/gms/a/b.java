// Stand-in for a Play services internal: the proxy that stands for a remote
// com.google.android.gms.a.a over its IBinder.
package com.google.android.gms.a;

import android.os.IBinder;

final class b implements a {
    private final IBinder remote;

    b(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
