/*
 * Obtains the advertising identifier by checking that the Play Store package is installed, then
 * binding to the identifier service in the com.google.android.gms package and reading the id
 * through an AdvertisingIdReader built on the connection's binder. Once the bind has succeeded,
 * the service is unbound in a finally block whether or not the read throws.
 */
package app.codec;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.IOException;

public class AdvertisingIdUtil
{
	
	public static String getAdvertisingId(Context context)
	{
		String idstr = null;
		
		// Any exception from fetchInfo, including a missing package or a refused bind, is
		// swallowed, so callers get null on every failure.
		try {AdvertisingInfo info = fetchInfo(context); if (info != null) {idstr = info.getAdvertisingId();}}
		catch (Exception e) {}
		
		return idstr;
	}

	private static AdvertisingInfo fetchInfo(final Context context) throws Exception
	{
		PackageManager packageManager = context.getPackageManager();
		
		// fails when the Play Store is not installed
		try {
			packageManager.getPackageInfo("com.android.vending", 0);
		} catch (Exception notFound) {
			throw notFound;
		}
		
		AdvertisingServiceConnection connection = new AdvertisingServiceConnection();
		
		Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
		intent.setPackage("com.google.android.gms");
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
		{
			throw new IOException("Google Play connection failed");
		}
		
		try
		{
			AdvertisingIdReader reader = new AdvertisingIdReader(connection.getBinder());
			return new AdvertisingInfo(reader.getId(), reader.isLimitAdTrackingEnabled(true));
		}
		catch (Exception e) { throw e; } 
		finally { context.unbindService(connection); }		
	}
}
