/*
 * Turns an IBinder into an IObjectWrapper. asInterface gives null for a null binder, and gives the
 * Stub itself when the binder lives in this process. Any other binder gets a Proxy that only holds
 * the binder and hands it back from asBinder. The Stub constructor registers itself under the
 * descriptor string, and that is what lets queryLocalInterface find it later.
 */
package com.google.android.gms.dynamic;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.zzev;

public interface IObjectWrapper extends IInterface {
    class Stub extends zzev implements IObjectWrapper {

        public Stub() {
            // This descriptor must match the one asInterface queries exactly. If the two differ, a
            // local Stub is wrapped in a Proxy instead of being returned as itself.
            attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
        }

        /**
         * A null binder gives null rather than an exception.
         */
        public static IObjectWrapper asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            // A binder from this same process hands back its local object directly; any other
            // binder is wrapped in a new Proxy.
            return queryLocalInterface instanceof IObjectWrapper ? (IObjectWrapper) queryLocalInterface : new Proxy(iBinder);
        }

        /**
         * Stands for a remote IObjectWrapper over its IBinder.
         */
        static final class Proxy implements IObjectWrapper {
            /**
             * The Proxy's only state; asBinder returns it unchanged, so asInterface(b).asBinder()
             * is b for any binder b that is not local.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
