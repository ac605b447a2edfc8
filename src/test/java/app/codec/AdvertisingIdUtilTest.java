/*
 * Checks AdvertisingIdUtil.getAdvertisingId under Robolectric. With no store package installed it
 * returns null. With the package installed and a binder registered for the bind, it returns the
 * string that binder writes for transaction code 1, and it leaves one unbound connection and none
 * still bound.
 */
package app.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdUtilTest {

	private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

	@Test
	public void missingStorePackageGivesNull() {
		assertNull(AdvertisingIdUtil.getAdvertisingId(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void boundServiceGivesItsIdAndIsUnbound() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(app.getPackageManager()).installPackage(store);

		// the advertising-id service side of the binder
		Binder service = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
				data.enforceInterface(DESCRIPTOR);
				reply.writeNoException();
				if (code == 1) {
					reply.writeString("38400000-8cf0-11bd-b23e-10b96e40000d");
				} else {
					reply.writeInt(data.readInt());
				}
				return true;
			}
		};
		ShadowApplication shadowApp = shadowOf(app);
		shadowApp.setComponentNameAndServiceForBindService(new ComponentName("com.google.android.gms", "AdvertisingIdService"), service);
		// Connecting directly makes the bind complete inside the call under test.
		shadowApp.setBindServiceCallsOnServiceConnectedDirectly(true);

		assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", AdvertisingIdUtil.getAdvertisingId(app));
		assertEquals(1, shadowApp.getUnboundServiceConnections().size());
		assertTrue(shadowApp.getBoundServiceConnections().isEmpty());
	}
}
