package app.codec;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.IOException;

public class AdvertisingIdUtil
{
	
	/**
	 * Returns null on any failure, including a missing Play Store or a failed service bind; no
	 * error reaches the caller.
	 */
	public static String getAdvertisingId(Context context)
	{
		String idstr = null;
		
		try {AdvertisingInfo info = fetchInfo(context); if (info != null) {idstr = info.getAdvertisingId();}}
		catch (Exception e) {}
		
		return idstr;
	}

	/**
	 * Throws if the Play Store package is not installed or the service cannot be bound.
	 */
	private static AdvertisingInfo fetchInfo(final Context context) throws Exception
	{
		PackageManager localPackageManager = context.getPackageManager();
		
		// fails when the Play Store is not installed
		try {
			localPackageManager.getPackageInfo("com.android.vending", 0);
		} catch (Exception localNameNotFoundException) {
			throw localNameNotFoundException;
		}
		
		AdvertisingServiceConnection localAdvertisingServiceConnection = new AdvertisingServiceConnection();
		
		Intent localIntent = new Intent("com.google.android.gms.ads.identifier.service.START");
		localIntent.setPackage("com.google.android.gms");
		// Flag 1 is Context.BIND_AUTO_CREATE.
		if (!context.bindService(localIntent, localAdvertisingServiceConnection, 1))
		{
			throw new IOException("Google Play connection failed");
		}
		
		// The service is unbound in every case, including when reading the id throws.
		try
		{
			AdvertisingIdReader localAdvertisingIdReader = new AdvertisingIdReader(localAdvertisingServiceConnection.getBinder());
			return new AdvertisingInfo(localAdvertisingIdReader.getId(), localAdvertisingIdReader.isLimitAdTrackingEnabled(true));
		}
		catch (Exception localException) { throw localException; } 
		finally { context.unbindService(localAdvertisingServiceConnection); }		
	}
}
