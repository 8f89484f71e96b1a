/*
 * Hand-written Binder interface with two calls: isSupported as FIRST_CALL_TRANSACTION and getOaid
 * as the next code. Stub is the service side: it checks the descriptor token, then writes a
 * no-exception header followed by an int flag or the id string. Proxy is the client side and
 * writes the same token, so both ends must keep the same descriptor and transaction codes.
 * asInterface returns the local object when the binder lives in this process and a Proxy
 * otherwise.
 */
package com.qihoo.mysdk.report.session;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface of the host's OAID service (what an AIDL file would generate). */
public interface OaidInterface extends IInterface {

    boolean isSupported() throws RemoteException;

    String getOaid() throws RemoteException;

    abstract class Stub extends Binder implements OaidInterface {
        static final String DESCRIPTOR = "com.qihoo.mysdk.report.session.OaidInterface";

        public Stub() {
            // Registers this object as the local implementation so queryLocalInterface finds it in
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static OaidInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A same-process binder yields the object itself, so calls skip parcel marshalling.
            return local instanceof OaidInterface ? (OaidInterface) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only the two known codes are handled here; every other code goes to Binder's default
            // handling.
            if (code == FIRST_CALL_TRANSACTION || code == FIRST_CALL_TRANSACTION + 1) {
                // Throws SecurityException when the caller's token does not match DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                // The header must precede the payload, because Proxy calls readException before
                // reading the value.
                reply.writeNoException();
                if (code == FIRST_CALL_TRANSACTION) {
                    // Booleans travel as int 1 or 0; Proxy reads any non-zero value as true.
                    reply.writeInt(isSupported() ? 1 : 0);
                } else {
                    reply.writeString(getOaid());
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements OaidInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Returns the reply for the caller to read and recycle. Only the request parcel is
             * recycled here.
             */
            private Parcel call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public boolean isSupported() throws RemoteException {
                Parcel reply = call(FIRST_CALL_TRANSACTION);
                boolean supported = reply.readInt() != 0;
                reply.recycle();
                return supported;
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel reply = call(FIRST_CALL_TRANSACTION + 1);
                String oaid = reply.readString();
                reply.recycle();
                return oaid;
            }
        }
    }
}
