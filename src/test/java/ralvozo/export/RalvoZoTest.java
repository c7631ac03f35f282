/*
 * Drives RalvoZo end to end through RalvoZoAdapter and ChannelExport, against the local
 * StatsServer and the shared SQLite store. Every test starts the server and ChannelExport, and
 * tearDown calls onExit so the worker thread does not carry over into the next test. Offline and
 * failed uploads are checked by polling the database until the expected row count appears, and one
 * test starts analytics again to show saved rows being re-sent and removed. A separate test
 * inserts, selects and decodes one bean of each table to check that the column lists and codecs
 * agree.
 */
package ralvozo.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralvozo.core.bean.BaseBean;
import ralvozo.core.bean.EventsBean;
import ralvozo.core.bean.LoginBean;
import ralvozo.core.bean.PayBean;
import ralvozo.core.db.DBManger;
import stats.StatsServer;
import talravia.core.RalvoZoAdapter;
import talravia.export.ChannelExport;

@RunWith(RobolectricTestRunner.class)
public class RalvoZoTest {

	private Context mContext;

	@Before
	public void setUp() throws Exception {
		mContext = RuntimeEnvironment.getApplication();
		StatsServer.start();
		// A null Handler is passed, since no test here waits for asynchronous callbacks.
		ChannelExport.SharedChannelExport().Start(mContext, null);
	}

	private void startAnalytics() {
		// Game id 7, version 2.0, channel 9 and the given IMEI and IMSI are copied into every
		// record; the event test reads them back from the upload.
		RalvoZoAdapter.SharedRalvoZoAdapter().Start(mContext, "7", "2.0", "9", "imei1", "imsi1");
	}

	@After
	public void tearDown() {
		RalvoZo.SharedRalvoZo().onExit();
		StatsServer.stop();
	}

	@Test
	public void eventIsReported() throws Exception {
		startAnalytics();
		// The third and fourth arguments become the event's name and data, which arrive later from
		// the worker thread as eventName and eventArgs.
		ChannelExport.SharedChannelExport().RequestChannel("RalvoZo", "levelup", "3", "");

		List<String> records = StatsServer.waitFor(1, 15000);
		// Each record is the path, a space, then the JSON body, so removing the prefix leaves JSON
		// that can be parsed.
		JSONObject event = new JSONObject(records.get(0).substring("/Data/event/log ".length()));
		assertEquals("levelup", event.getString("eventName"));
		assertEquals("3", event.getString("eventArgs"));
		assertEquals("7", event.getString("gameID"));
		assertEquals("imsi1", event.getString("imsi"));
	}

	@Test
	public void payIsReportedAndBadJsonSendsNothing() throws Exception {
		startAnalytics();
		// This text lacks its closing brace, so onPay logs the parse error and sends nothing.
		RalvoZoAdapter.SharedRalvoZoAdapter().onPay("{\"payResult\":\"ok\"");
		RalvoZoAdapter.SharedRalvoZoAdapter().onPay(new JSONObject().put("payResult", "1").put("pointInfo", "P001")
				.put("price", "600").put("payUse", "mm").put("payMethod", "sms").toString());

		// Waiting for two records while expecting one within 5 seconds shows that the malformed
		// call produced no upload.
		List<String> records = StatsServer.waitFor(2, 5000);
		assertEquals(1, records.size());
		JSONObject pay = new JSONObject(records.get(0).substring("/Data/pay/log ".length()));
		// In the upload, payResult becomes result, pointInfo becomes point and price becomes
		// money, and a new record carries isDelay "0".
		assertEquals("1", pay.getString("result"));
		assertEquals("P001", pay.getString("point"));
		assertEquals("600", pay.getString("money"));
		assertEquals("sms", pay.getString("payMethod"));
		assertEquals("0", pay.getString("isDelay"));
	}

	@Test
	public void failedReportIsKeptAndSentOnNextStart() throws Exception {
		// With the server stopped, each upload fails, and the login beans are expected to be saved
		// as rows.
		StatsServer.stop();
		startAnalytics();
		RalvoZoAdapter.SharedRalvoZoAdapter().onLogin("-1", "other", "sp");
		// 空的userName存为NULL，也要重新上传
		RalvoZoAdapter.SharedRalvoZoAdapter().onLogin("-1", null, "sp");
		List<String> rows = waitForRows(new LoginBean(), 2);
		assertEquals(2, rows.size());
		// A saved row holds isImmediately "1", not the "0" that onLogin passes for new records.
		assertEquals("1", new JSONObject(rows.get(0)).getString("isImmediately"));

		StatsServer.start();
		// Starting again queues the re-send pass, which reads both rows and uploads them with
		// isDelay "1".
		startAnalytics();
		List<String> records = StatsServer.waitFor(2, 15000);
		assertEquals(2, records.size());
		assertTrue(records.get(0), records.get(0).startsWith("/Data/login/log "));
		assertTrue(records.get(0), records.get(0).contains("\"isDelay\":\"1\""));
		// Polling until zero rows remain shows that each re-sent row was deleted after its upload.
		assertEquals(0, waitForRows(new LoginBean(), 0).size());
	}

	@Test
	public void reportWithoutNetworkIsKept() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the event is expected to be saved as a row, and nothing reaches
		// the server.
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setActiveNetworkInfo(null);
		startAnalytics();
		ChannelExport.SharedChannelExport().RequestChannel("ralvozo", "offline", "1", "");

		List<String> rows = waitForRows(new EventsBean(), 1);
		assertEquals(1, rows.size());
		assertEquals("offline", new JSONObject(rows.get(0)).getString("eventInfo"));
		// A zero timeout only returns what has already been received.
		assertEquals(0, StatsServer.waitFor(1, 0).size());
	}

	@Test
	public void eachTableRoundTrips() {
		// The arguments are short, distinct strings, so any mismatch between insert order and
		// DecodeData's column names would change EncodeData's output.
		BaseBean[] beans = {
				new LoginBean("7", "2.0", "m", "i", "s", "v", "9", "x", "t", "1", "-1", "sdk", "list", "sp"),
				new EventsBean("7", "2.0", "m", "i", "s", "v", "9", "x", "t", "name", "data", "", "data2", "-1"),
				new PayBean("7", "2.0", "m", "i", "s", "v", "9", "x", "t", "P001", "600", "1", "-1", "ok", "mm", "sms") };
		// The database is opened directly, because no analytics Start runs in this test.
		DBManger.sharedDBManger().open(mContext);
		for (BaseBean bean : beans) {
			DBManger.sharedDBManger().execInsertSql(bean.getInsertSQL(), bean.getFieldArray());
			List<String> rows = DBManger.sharedDBManger().execQuerySql(bean.getSelectSQL());
			// Expects exactly the one row just inserted; the table name is the failure message.
			assertEquals(bean.getTable(), 1, rows.size());

			BaseBean read = newBean(bean);
			assertTrue(rows.get(0), read.DecodeData(rows.get(0)));
			// Comparing the upload JSON checks the whole insert, select and decode path at once.
			assertEquals(bean.EncodeData(), read.EncodeData());
		}
	}

	/**
	 * Returns an empty bean for the same table, as onResend does by reflection; any bean that is
	 * neither login nor event is treated as pay.
	 */
	private static BaseBean newBean(BaseBean bean) {
		if (bean instanceof LoginBean) {
			return new LoginBean();
		}
		return bean instanceof EventsBean ? new EventsBean() : new PayBean();
	}

	// 等到表中有count行
	private static List<String> waitForRows(BaseBean table, int count) throws InterruptedException {
		List<String> rows = new ArrayList<String>();
		// Polls up to 150 times with 100 ms pauses, about 15 seconds, and returns the last rows
		// read even if the count never matched.
		for (int i = 0; i < 150; i++) {
			rows = DBManger.sharedDBManger().execQuerySql(table.getSelectSQL());
			if (rows.size() == count) {
				break;
			}
			Thread.sleep(100);
		}
		return rows;
	}
}
