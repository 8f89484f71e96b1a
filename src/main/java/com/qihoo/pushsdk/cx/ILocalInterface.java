/*
 * Defines a Binder interface with two calls. checkConn() takes no arguments, and sendMessage(id,
 * apps) sends a long and a string. Stub.asInterface turns an IBinder into either the stub object
 * already living in this process or a LocalInterfaceProxy. The proxy marshals each call into a
 * Parcel with the interface token and the arguments, then sends it with transact. Stub.onTransact
 * on the receiving side enforces the token, unpacks the arguments in the same order and invokes
 * the implementing subclass. When transact returns false, the proxy delegates to the static
 * defaultImpl if it is set. Default supplies empty bodies and a null binder.
 */
package com.qihoo.pushsdk.cx;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILocalInterface extends IInterface {
    
    void checkConn() throws RemoteException;
    void sendMessage(long id, String apps) throws RemoteException;
	
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements ILocalInterface 
    {
        /**
         * The proxy writes this token into each request and the stub calls enforceInterface on it,
         * so a client built against a different descriptor is rejected before any arguments are
         * read.
         */
        private static final String DESCRIPTOR = "com.qihoo.pushsdk.cx.ILocalInterface";
        /**
         * checkConn uses the first call code and sendMessage the next one; the proxy and stub must
         * agree on both numbers.
         */
        static final int TRANSACTION_checkConn = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_sendMessage = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Cast an IBinder object into an com.qihoo.pushsdk.cx.ILocalInterface interface,
         * generating a proxy if needed.
         */
        public static ILocalInterface asInterface(IBinder obj) 
        {
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object that does not implement this interface falls through to a proxy, so
            // calls still go through transact.
            if (((iin!=null)&&(iin instanceof com.qihoo.pushsdk.cx.ILocalInterface))) {
                return ((com.qihoo.pushsdk.cx.ILocalInterface)iin);
            }
            // Wrapping the raw binder lets the caller use the same interface whether the
            // implementation is local or in another process.
            return new ILocalInterface.Stub.LocalInterfaceProxy(obj);
        }
        
        /**
         * Retrieve the default implementation  to use, or null if it has not been
         * set.
         */
        public static ILocalInterface getDefaultImpl() {
            return Stub.LocalInterfaceProxy.defaultImpl;
        }
        
        /**
         * 本质就是以下三个方法，都会经过的onTransact
         *  asBinder();依赖对象
         *  asBinder().transact(
         *  Binder.onTransact(
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException 
        {
            switch (code)
            {
            // Replies with the descriptor so the framework can ask which interface this binder
            // serves.
            case INTERFACE_TRANSACTION:
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_checkConn:
            {
                data.enforceInterface(DESCRIPTOR);
                this.checkConn();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_sendMessage:
            {
                data.enforceInterface(DESCRIPTOR);
                // The long has to be read before the string because the proxy writes id first and
                // apps second; Parcel reads are purely positional.
                long _id;
                _id = data.readLong();
                String _apps;
                _apps = data.readString();
                this.sendMessage(_id, _apps);
                reply.writeNoException();
                return true;
            }
            }
            // Any other code goes to Binder's own handling rather than being treated as handled
            // here.
            return super.onTransact(code, data, reply, flags);
        }
        
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Proxy implementation of ILocalInterface,client
         * so that we can call it's methods.
         */
        private static class LocalInterfaceProxy implements ILocalInterface 
        {
            /**
             * The binder handle that every transact call goes through; asBinder hands back this
             * same object.
             */
            private IBinder remote;
            /**
             * Construct a proxy.
             */
            LocalInterfaceProxy(IBinder obj) 
            {
                remote = obj;
            }
            
            @Override
            public IBinder asBinder() 
            {
                return remote;
            }
            
            /**
             * Static and shared by every proxy instance; it is only consulted when transact
             * returns false.
             */
            public static ILocalInterface defaultImpl;
            
            /**
             * check to be alive
             */
            @Override
            public void checkConn() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    
                    // Flags 0 make this a synchronous two-way call, so reply holds the stub's
                    // result once transact returns.
                    final boolean _status = remote.transact(TRANSACTION_checkConn, data, reply, 0);
                    // Falls back only when the remote reports the code as unhandled and a default
                    // exists; in that case reply is never read.
                    if ((!_status)
                    &&(ILocalInterface.Stub.getDefaultImpl() != null)) {
                        ILocalInterface.Stub.getDefaultImpl().checkConn();
                        return;
                    }
                    // Rethrows an exception recorded by the remote side, or returns quietly after
                    // the stub's writeNoException.
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            /**
             * send message
             */
            @Override
            public void sendMessage(long id, String apps) throws RemoteException 
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(id);
                    data.writeString(apps);
                    // Example: sendMessage(7, "a,b") writes the token, then 7 as a long, then
                    // "a,b", and the stub reads them back in that same order.
                    final boolean _status = remote.transact(TRANSACTION_sendMessage, data, reply, 0);
                    if ((!_status)
                    &&(ILocalInterface.Stub.getDefaultImpl() != null)) {
                        ILocalInterface.Stub.getDefaultImpl().sendMessage(id, apps);
                        return;
                    }
                    reply.readException();
                }
                finally {
                    // Recycled in finally so the pooled Parcels are released even if transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Empty implementation of both calls, usable as the fallback; having no backing binder,
     * asBinder returns null.
     */
    public static class Default implements ILocalInterface {
        /**
        * check to be alive
        */
        @Override
        public void checkConn()
        {
        }
        
        /**
        * send message
        */
        @Override
        public void sendMessage(long id, String apps) 
        {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
