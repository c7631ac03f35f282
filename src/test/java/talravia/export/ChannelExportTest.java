/*
 * Exercises ChannelExport's string dispatch: RequestChannel finds a module and method by name,
 * ignoring case, and returns a string, with "" when it cannot resolve the call. setUp fakes a
 * ready SIM with a known IMSI and IMEI, clears KooSysInfo's cached IMSI, and starts ChannelExport
 * with a Handler on its own thread. That Handler turns each callback message into "what callBack
 * callBackData" text in a queue, which the async tests poll. Other tests cover the built-in system
 * and market modules, registering custom modules, and passing lifecycle calls on to registered
 * modules.
 */
package talravia.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import garsatia.core.KooSysInfo;
import talravia.core.KooSysAdapter;

@RunWith(RobolectricTestRunner.class)
public class ChannelExportTest {

	/**
	 * The queue is thread-safe because the Handler's thread adds messages while the test thread
	 * polls them.
	 */
	private final LinkedBlockingQueue<String> mMessages = new LinkedBlockingQueue<String>();
	private HandlerThread mThread;
	private Handler mHandler;
	private Application mApp;
	private ChannelExport mExport;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSubscriberId("460011234567890");
		shadowOf(tm).setDeviceId("860000000000001");
		ReflectionHelpers.setStaticField(KooSysInfo.class, "mIMSI", null);

		// A separate looper thread lets the test thread block in poll while callbacks are
		// delivered; tearDown quits it.
		mThread = new HandlerThread("caller");
		mThread.start();
		mHandler = new Handler(mThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				ResponseArgs args = (ResponseArgs) msg.obj;
				// For example, message 1000 with callBack "DownNetData" and data "callback
				// testing......" becomes "1000 DownNetData callback testing......".
				mMessages.add(msg.what + " " + args.callBack + " " + args.callBackData);
			}
		};
		mExport = ChannelExport.SharedChannelExport();
		mExport.Start(mApp, mHandler);
	}

	@After
	public void tearDown() {
		mThread.quit();
	}

	@Test
	public void systemFacts() {
		assertEquals("460011234567890", mExport.RequestChannel("koosysmodule", "getimsi", "", ""));
		assertEquals("860000000000001", mExport.RequestChannel("koosysmodule", "getimei", "", ""));
		assertEquals("1.0.0", mExport.RequestChannel("koosysmodule", "getversion", "", ""));
		// Before a KooSysAdapter is registered, music control reads "false".
		assertEquals("false", mExport.RequestChannel("koosysmodule", "getmusiccontrol", "", ""));

		KooSysAdapter sysAdapter = new KooSysAdapter(mApp);
		sysAdapter.SetMusicControl(true);
		// Registering under the built-in module name replaces what answers koosysmodule requests,
		// so the answer becomes "true".
		mExport.RegisterModule("koosysmodule", sysAdapter);
		assertEquals("true", mExport.RequestChannel("koosysmodule", "getmusiccontrol", "", ""));
	}

	@Test
	public void gameAndMarketFacts() {
		assertEquals("1001", mExport.RequestChannel("koomarketmodule", "getgameid", "", ""));
		assertEquals("Talravia", mExport.RequestChannel("koomarketmodule", "getgamename", "", ""));
		assertEquals("2001", mExport.RequestChannel("koomarketmodule", "getchannelid", "", ""));
		// The subscriber id set in setUp, beginning with 46001, decides the carrier string
		// expected here.
		assertEquals("ChinaUnicom", mExport.RequestChannel("koomarketmodule", "getisp", "", ""));
	}

	@Test
	public void asyncCallAnswersTheHandler() throws Exception {
		// Returns "" synchronously; the answer comes later as message 1000, with the method name
		// exactly as given as callBack.
		assertEquals("", mExport.RequestChannel("kooayncmodule", "DownNetData", "arg", "cb"));
		// Waits up to 10 seconds for the Handler to receive the reply.
		assertEquals("1000 DownNetData callback testing......", mMessages.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void asyncCallWithoutHandlerIsDropped() throws Exception {
		final List<Throwable> errors = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Any exception thrown on a thread without its own handler lands in this list, which has
		// to stay empty.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				errors.add(e);
			}
		});
		try {
			// Restarts with a null Handler; the request must still return "" and deliver nothing.
			mExport.Start(mApp, null);
			assertEquals("", mExport.RequestChannel("kooayncmodule", "downnetdata", "arg", "cb"));
			// Gives the asynchronous work time to run, and to fail if it is going to.
			Thread.sleep(500);
		} finally {
			// Restored in finally so the replacement handler does not carry into other tests.
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		assertEquals("[]", errors.toString());
		assertNull(mMessages.poll());
	}

	@Test
	public void jsGameExitCallback() throws Exception {
		// Registers the game-exit callback; ExecuteJSGameExit then fires it as message 1000 with
		// empty data.
		assertEquals("", mExport.RequestChannel("koojscb", "setgameexitcb", "", ""));
		talravia.core.KooJSCBAdapter.SharedJSCBAdapter().ExecuteJSGameExit();
		assertEquals("1000 setgameexitcb ", mMessages.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void dispatchMatchesLowerCaseAndGivesEmptyForUnknown() {
		// Module and method names are both matched without regard to case.
		assertEquals("1001", mExport.RequestChannel("KooMarketModule", "GetGameID", "", ""));
		assertEquals("", mExport.RequestChannel("nomodule", "getgameid", "", ""));
		assertEquals("", mExport.RequestChannel("koomarketmodule", "nomethod", "", ""));
		assertEquals("", mExport.RequestChannel("koomarketmodule", "", "", ""));
		assertEquals("", mExport.RequestChannel("", "getgameid", "", ""));
		// A null module name gives "" instead of throwing.
		assertEquals("", mExport.RequestChannel(null, "getgameid", "", ""));
	}

	@Test
	public void registeredModuleIsCalledAndLifecycleReachesEveryModule() {
		final List<String> calls = new ArrayList<String>();
		Module module = new Module() {
			@Override
			public String GetModuleName() {
				return "mine";
			}

			@Override
			public String Execute(String methodName, String arg0, String arg1) {
				return methodName + arg0 + arg1;
			}

			@Override
			public void onPause(Activity activity) {
				calls.add("pause");
			}

			@Override
			public void onResume(Activity activity) {
				calls.add("resume");
			}

			@Override
			public void onDestroy() {
				calls.add("destroy");
			}
		};
		// Registration needs a non-empty name and a non-null module; each failing case returns
		// false.
		assertEquals(false, mExport.RegisterModule("", module));
		assertEquals(false, mExport.RegisterModule("mine", null));
		assertEquals(true, mExport.RegisterModule("mine", module));
		// "MINE" finds the module registered as "mine", and Execute receives method a with
		// arguments b and c, giving "abc".
		assertEquals("abc", mExport.RequestChannel("MINE", "a", "b", "c"));

		// The activity is built without setup, because the lifecycle calls only pass its reference
		// on.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		mExport.onPause(activity);
		mExport.onResume(activity);
		mExport.onDestroy();
		// Each lifecycle call reaches the registered module in the order it was made.
		assertEquals("[pause, resume, destroy]", calls.toString());
	}
}
