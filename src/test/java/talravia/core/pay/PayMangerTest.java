/*
 * Checks that PayManger passes a pay request to the SDK registered for the SIM's carrier. setUp
 * fakes a ready SIM whose subscriber id begins with 46001 and clears KooSysInfo's cached IMSI so
 * it is read fresh. It then registers two recording SDKs under two carriers with the same single
 * point and exposes PayManger as ChannelExport's "pay" module. Each test idles the main looper
 * before it reads what the SDKs recorded.
 */
package talravia.core.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import garsatia.core.KooSysInfo;
import talravia.core.pay.IPay.PAY_SDK;
import talravia.export.ChannelExport;

@RunWith(RobolectricTestRunner.class)
public class PayMangerTest {

	// 调用者自己的支付SDK
	private static class RecordingPay extends IPay {
		/**
		 * One entry per Pay call in the form name:pointid:whether mPayMap holds that point id, for
		 * example "unicom:P001:true".
		 */
		final List<String> paid = new ArrayList<String>();
		private final String mName;

		RecordingPay(String name) {
			mName = name;
		}

		@Override
		public Boolean Pay(String pointid) {
			paid.add(mName + ":" + pointid + ":" + mPayMap.containsKey(pointid));
			// Always reports success, so the tests observe only whether Pay was called and on
			// which SDK.
			return true;
		}

		@Override
		public Boolean Init(Context context) {
			return true;
		}
	}

	private final RecordingPay mMobile = new RecordingPay("mobile");
	private final RecordingPay mUnicom = new RecordingPay("unicom");
	private Activity mActivity;

	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSubscriberId("460011234567890");
		// Cleared so KooSysInfo reads the subscriber id set above instead of a value cached by an
		// earlier test.
		ReflectionHelpers.setStaticField(KooSysInfo.class, "mIMSI", null);

		PayInfoArgs point = new PayInfoArgs();
		point.pointid = "P001";
		IPayCallBack callBack = new IPayCallBack() {
		};
		PayManger payManger = PayManger.SharedPayManger();
		payManger.Start(mActivity);
		// Registration under PAY_SDK.NONE is expected to be refused with false.
		assertEquals(false, payManger.AddSDK(PAY_SDK.NONE, mMobile, new PayInfoArgs[] { point }, callBack));
		payManger.AddSDK(PAY_SDK.MOBILE, mMobile, new PayInfoArgs[] { point }, callBack);
		payManger.AddSDK(PAY_SDK.UNICOM, mUnicom, new PayInfoArgs[] { point }, callBack);
		ChannelExport.SharedChannelExport().Start(mActivity, null);
		ChannelExport.SharedChannelExport().RegisterModule("pay", payManger);
	}

	@Test
	public void payGoesToTheSimCarrierSDK() {
		// The request returns "" straight away; the SDK's Pay call is seen only after the main
		// looper is idled.
		assertEquals("", ChannelExport.SharedChannelExport().RequestChannel("pay", "Pay", "P001", ""));
		shadowOf(Looper.getMainLooper()).idle();

		// The 46001 prefix selects the SDK registered under PAY_SDK.UNICOM, so only that SDK
		// records the payment, and PayManger keeps P001 as the current point.
		assertEquals("[unicom:P001:true]", mUnicom.paid.toString());
		assertEquals("[]", mMobile.paid.toString());
		assertEquals("P001", PayManger.SharedPayManger().GetPointID());
	}

	@Test
	public void emptyPointOrUnknownCarrierPaysNothing() {
		// An empty point id is expected to lead to no payment.
		ChannelExport.SharedChannelExport().RequestChannel("pay", "pay", "", "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[]", mUnicom.paid.toString());

		// A cached IMSI with a prefix that maps to no carrier leaves no SDK to choose, so neither
		// SDK records a payment.
		ReflectionHelpers.setStaticField(KooSysInfo.class, "mIMSI", "310260000000000");
		ChannelExport.SharedChannelExport().RequestChannel("pay", "pay", "P001", "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[]", mUnicom.paid.toString());
		assertEquals("[]", mMobile.paid.toString());
	}
}
