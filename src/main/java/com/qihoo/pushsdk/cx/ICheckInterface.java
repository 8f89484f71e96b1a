/*
 * Defines a two-call Binder interface, check() and start(user, pass), with its stub and proxy
 * pair. A caller passes an IBinder to Stub.asInterface and gets back either the object living in
 * this process or a CheckInterfaceProxy. Each proxy call writes the descriptor and its arguments
 * into a Parcel and sends them under a fixed transaction code. Stub.onTransact on the receiving
 * side checks the token, reads the arguments in the same order and calls the implementation. If
 * the remote side reports the call as unhandled, the proxy forwards it to a static default
 * implementation when one is set.
 */
package com.qihoo.pushsdk.cx;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICheckInterface extends IInterface
{
	
	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends Binder implements ICheckInterface
	{
    	/**
    	 * The proxy writes this token into every request and the stub enforces it, so both sides
    	 * must use the same string or the call fails with a SecurityException.
    	 */
    	private static final String DESCRIPTOR = "com.qihoo.pushsdk.cx.ICheckInterface";
    	/**
    	 * Codes are offsets from FIRST_CALL_TRANSACTION that the stub and proxy share, so
    	 * renumbering them changes the protocol between processes.
    	 */
    	static final int TRANSACTION_check = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_start = (IBinder.FIRST_CALL_TRANSACTION + 1);
			
		/**
		 * Construct the stub at attach it to the interface.
		 */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * Cast an IBinder object into an com.qihoo.pushsdk.cx.ICheckInterface interface,
		 * generating a proxy if needed.
		 */
		public static ICheckInterface asInterface(IBinder obj)
		{
			if ((obj==null)) {
				return null;
			}
			// queryLocalInterface returns the attached stub only when the binder lives in this
			// process, and calls on it then skip Parcel marshalling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin!=null)&&(iin instanceof ICheckInterface))) {
				return ((ICheckInterface)iin);
			}
			return new ICheckInterface.Stub.CheckInterfaceProxy(obj);
		}
		
		/**
		 * Retrieve the default implementation  to use, or null if it has not been
		 * set.
		 */
		public static ICheckInterface getDefaultImpl() {
			return Stub.CheckInterfaceProxy.defaultImpl;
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
			// Answers the framework's descriptor query, so the binder can be identified without
			// calling either method.
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_check:
			{
				data.enforceInterface(DESCRIPTOR);
				this.check();
				reply.writeNoException();
				return true;
			}
            case TRANSACTION_start:
            {
                data.enforceInterface(DESCRIPTOR);
                // Arguments are read in the order the proxy writes them, user then pass; changing
                // the order on one side alone swaps the two values.
                this.start(data.readString(), data.readString());
                reply.writeNoException();
                return true;
            }
			}
			
			// Codes not matched above fall through to the Binder base handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		
		/**
		 * Proxy implementation of ICheckInterface,client
		 * so that we can call it's methods.
		 */
		private static class CheckInterfaceProxy implements ICheckInterface
		{
			private IBinder remote;
			/**
			 * Construct a proxy.
			 */
			CheckInterfaceProxy(IBinder obj)
			{
				remote = obj;
			}
			
			@Override
			public IBinder asBinder() {
				return remote;
			}
			
			/**
			 * Shared by all proxies and read through getDefaultImpl; while it stays null, an
			 * unhandled transaction goes on to readException instead of falling back.
			 */
			public static ICheckInterface defaultImpl;
			
            @Override
			public void check() throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					
					// Flags 0 makes this a two-way call that blocks until the reply Parcel is
					// filled.
					final boolean _status = remote.transact(TRANSACTION_check, data, reply, 0);
					if ((!_status)
					&&(ICheckInterface.Stub.getDefaultImpl() != null)) {
						ICheckInterface.Stub.getDefaultImpl().check();
						return;
					}
					// Rethrows any exception the remote stub wrote; on success the stub wrote
					// writeNoException and this returns normally.
					reply.readException();
				}
				finally {
				    // Recycling in finally returns both Parcels to the pool even when transact
				    // throws.
				    reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public void start(String user, String pass) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(user);
					data.writeString(pass);
					
					final boolean _status = remote.transact(TRANSACTION_start, data, reply, 0);
					if ((!_status)
					&&(ICheckInterface.Stub.getDefaultImpl() != null)) {
						ICheckInterface.Stub.getDefaultImpl().start(user, pass);
						return;
					}
					reply.readException();
				}
				finally {
				    reply.recycle();
					data.recycle();
				}
			}
		}
	}

	/**
	 * No-op implementation that can serve as a fallback; asBinder returns null because no binder
	 * backs it.
	 */
	public static class Default implements ICheckInterface {
		
        @Override
		public void check()
		{
		}
		
		@Override
		public void start(String user, String pass)
		{
		}

		@Override
		public IBinder asBinder() {
			return null;
		}
	}
    
    void check() throws RemoteException;
    void start(String user, String pass) throws RemoteException;
}
