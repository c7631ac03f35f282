/*
 * Checks the system facts KooSysInfo derives from Robolectric's telephony, connectivity and
 * package shadows. setUp grants the phone-state permission and clears the static mIMSI field,
 * because KooSysInfo keeps the IMSI it first reads there and a value from an earlier test would
 * otherwise leak in. Tests either write that field directly to drive the carrier lookup, or set
 * shadow state and read it back through KooSysInfo.
 */
package garsatia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KooSysInfoTest {

	private Application mApp;
	private TelephonyManager mTelephony;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		mTelephony = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
		ReflectionHelpers.setStaticField(KooSysInfo.class, "mIMSI", null);
	}

	@Test
	public void ispFollowsTheImsiNetworkCode() {
		// Each case pairs a five-digit IMSI prefix with the carrier name getISP should return;
		// "-1" is expected for prefixes the lookup does not map, including 46004.
		String[][] cases = { { "46000", "ChinaMobile" }, { "46002", "ChinaMobile" }, { "46007", "ChinaMobile" },
				{ "46001", "ChinaUnicom" }, { "46003", "ChinaTelecom" }, { "46005", "ChinaTelecom" },
				{ "46004", "-1" }, { "31026", "-1" } };
		for (String[] c : cases) {
			// Writing the cached field directly bypasses the telephony shadow, so getISP sees
			// exactly this fifteen-digit value, for example 460001234567890.
			ReflectionHelpers.setStaticField(KooSysInfo.class, "mIMSI", c[0] + "1234567890");
			// The prefix is the assertion message, so a failure names its case.
			assertEquals(c[0], c[1], KooSysInfo.getISP(mApp));
		}
	}

	@Test
	public void imsiIsPlaceholderWithoutReadySimAndStaysCached() {
		shadowOf(mTelephony).setSubscriberId("460001234567890");
		// With the SIM absent, the subscriber id set above is expected to be ignored: getIMSI
		// returns the placeholder and getISP gives "-1".
		shadowOf(mTelephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertFalse(KooSysInfo.checkSimReady(mApp));
		assertEquals("000000000000000", KooSysInfo.getIMSI(mApp));
		assertEquals("-1", KooSysInfo.getISP(mApp));

		// Even after the SIM becomes ready, getIMSI keeps returning the placeholder cached by the
		// earlier call instead of reading the subscriber id again.
		shadowOf(mTelephony).setSimState(TelephonyManager.SIM_STATE_READY);
		assertTrue(KooSysInfo.checkSimReady(mApp));
		assertEquals("000000000000000", KooSysInfo.getIMSI(mApp));
	}

	@Test
	public void networkStateAndType() {
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both the network list and the active network info are cleared, so nothing reports a
		// connection and getNetType gives -1.
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(KooSysInfo.isConnectingToInternet(mApp));
		assertEquals(-1, KooSysInfo.getNetType(mApp));

		// A connected Wi-Fi NetworkInfo is made active; getNetType is expected to report it as 1.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		assertTrue(KooSysInfo.isConnectingToInternet(mApp));
		assertEquals(1, KooSysInfo.getNetType(mApp));
	}

	@Test
	public void packagesMetadataAndUuid() {
		// The exact check matches the test app's own package but not its prefix, while getPackages
		// is expected to find that package from the fragment "quarovo".
		assertTrue(KooSysInfo.isInstalledPackages(mApp, "com.quarovo.talravia"));
		assertFalse(KooSysInfo.isInstalledPackages(mApp, "com.quarovo"));
		assertTrue(KooSysInfo.getPackages(mApp, "quarovo").contains("com.quarovo.talravia"));
		assertFalse(KooSysInfo.getPackages(mApp, "nothing.installed").contains("com.quarovo.talravia"));

		// A missing meta-data key yields 0 from the int reader and null from the string reader.
		assertEquals(0, KooSysInfo.GetMetaDataInt(mApp, "NO_SUCH_KEY"));
		assertNull(KooSysInfo.GetMetaDataString(mApp, "NO_SUCH_KEY"));
		// The UUID is expected as 32 lowercase hex digits with no dashes.
		assertTrue(KooSysInfo.getUUID(), KooSysInfo.getUUID().matches("[0-9a-f]{32}"));
	}
}
