/*
 * Wraps a raw binder and makes two synchronous calls on it: transaction 1 returns a string, and
 * transaction 2 sends a boolean and returns one. Each call writes the interface token first, reads
 * any remote exception before the result, and recycles both parcels in finally.
 */
package app.codec;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the advertising-id service interface: transaction 1 reads the id, transaction 2
 * the limit-ad-tracking flag.
 */
class AdvertisingIdReader implements IInterface
{
	private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

	private final IBinder binder;

	public AdvertisingIdReader(IBinder binder)
	{
		this.binder = binder;
	}

	@Override
	public IBinder asBinder()
	{
		return binder;
	}

	public String getId() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			binder.transact(1, data, reply, 0);
			reply.readException();
			return reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	public boolean isLimitAdTrackingEnabled(boolean paramBoolean) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			// The boolean is sent as 1 or 0, and the reply is read back with any nonzero int
			// meaning true.
			data.writeInt(paramBoolean ? 1 : 0);
			binder.transact(2, data, reply, 0);
			reply.readException();
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
