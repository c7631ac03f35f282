/*
 * Builds login, event and pay records and runs each one on a single background thread as a Task.
 * Start has to come first: it stores the identifiers copied into every record, opens the database,
 * creates the worker, and queues a pass that re-sends the saved rows of all three tables. Records
 * that arrive before Start or after onExit are logged and dropped. New records are queued with the
 * flag "0", while re-sent rows run inline on the worker with the flag "1".
 */
package ralvozo.export;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import garsatia.core.KooSysInfo;

import ralvozo.core.bean.BaseBean;
import ralvozo.core.bean.EventsBean;
import ralvozo.core.bean.LoginBean;
import ralvozo.core.bean.PayBean;
import ralvozo.core.db.DBManger;
import ralvozo.core.task.Task;

/**
 * 数据分析：登录、事件、支付数据交给后台线程上传，失败的保存到数据库，下次启动时重新上传
 */
public class RalvoZo {

	private static final String TAG = RalvoZo.class.getSimpleName();

	private static RalvoZo msRalvoZo = null;

	private Context mContext = null;

	// 后台上传线程
	private ExecutorService mWorker = null;

	private String mGameId = "";
	private String mGameVer = "";
	private String mChannelId = "";
	private String mIMEI = "";
	private String mIMSI = "";

	private RalvoZo() {
	}

	public static synchronized RalvoZo SharedRalvoZo() {
		if (msRalvoZo == null) {
			msRalvoZo = new RalvoZo();
		}
		return msRalvoZo;
	}

	/**
	 * 启动分析：游戏标识、游戏版本、渠道标识、IMEI、IMSI，然后重新上传数据库中保存的数据
	 */
	public synchronized void Start(Context context, String gameId, String gameVer, String channelId, String imei, String imsi) {
		// Tasks keep this context, so the application context is stored rather than the one passed
		// in.
		mContext = context.getApplicationContext();
		mGameId = gameId;
		mGameVer = gameVer;
		mChannelId = channelId;
		mIMEI = imei;
		mIMSI = imsi;

		DBManger.sharedDBManger().open(mContext);

		// A second Start keeps the existing thread, so re-sent rows and new records still run one
		// at a time in submission order.
		if (mWorker == null) {
			mWorker = Executors.newSingleThreadExecutor();
		}

		// On the single thread this pass runs before any record added after this call, so saved
		// rows go out first.
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				onResend(new LoginBean());
				onResend(new EventsBean());
				onResend(new PayBean());
			}
		});
	}

	// 登录数据
	public void onLogin(String playerId, String userName, String isNew) {
		// If Start has not run, mWorker is null and addTask logs and drops this record.
		LoginBean bean = new LoginBean(mGameId, mGameVer, KooSysInfo.getModel(), mIMEI, KooSysInfo.getSys(), KooSysInfo.getSysVer(),
				mChannelId, mIMSI, getTime(), "0", "-1", playerId, userName, isNew);
		addTask(bean);
	}

	// 事件数据
	public void onEvent(String name, String data) {
		EventsBean bean = new EventsBean(mGameId, mGameVer, KooSysInfo.getModel(), mIMEI, KooSysInfo.getSys(), KooSysInfo.getSysVer(),
				mChannelId, mIMSI, getTime(), name, data, "", "", "-1");
		addTask(bean);
	}

	// 支付数据
	public void onPay(String detailData) {
		try {
			JSONObject payJson = new JSONObject(detailData);
			// getString throws JSONException when any of the five keys is missing, and the
			// constructor throws on unparsable text such as {"payResult":"ok". In both cases
			// nothing is sent.
			PayBean bean = new PayBean(mGameId, mGameVer, KooSysInfo.getModel(), mIMEI, KooSysInfo.getSys(), KooSysInfo.getSysVer(),
					mChannelId, mIMSI, getTime(), payJson.getString("pointInfo"), payJson.getString("price"), "0", "-1",
					payJson.getString("payResult"), payJson.getString("payUse"), payJson.getString("payMethod"));
			addTask(bean);
		} catch (JSONException e) {
			Log.e(TAG, "onPay error:" + e.getMessage());
		}
	}

	// 已加入的任务执行完后停止后台线程
	public synchronized void onExit() {
		if (mWorker != null) {
			// shutdown lets already queued Tasks finish, including a pending re-send pass;
			// clearing the field makes later addTask calls drop their records until Start creates
			// a new thread.
			mWorker.shutdown();
			mWorker = null;
		}
	}

	// 新数据：上传失败则保存到数据库
	private synchronized void addTask(BaseBean bean) {
		if (mWorker == null) {
			Log.e(TAG, "not started: " + bean.getTable());
			return;
		}
		// New records get the flag "0", and rows re-sent by onResend get "1".
		mWorker.execute(new Task(mContext, bean, "0"));
	}

	// 重新上传表中保存的每一行，上传成功则删除
	private void onResend(BaseBean table) {
		// The bean passed in serves only as a template for its table's select statement and class.
		ArrayList<String> rows = DBManger.sharedDBManger().execQuerySql(table.getSelectSQL());
		for (int i = 0; i < rows.size(); i++) {
			try {
				// A fresh instance per row needs an accessible no-argument constructor; if
				// reflection fails, the row is logged and skipped.
				BaseBean bean = table.getClass().getDeclaredConstructor().newInstance();
				if (bean.DecodeData(rows.get(i))) {
					// The Task runs inline on this worker thread instead of being queued, so the
					// whole re-send pass finishes before the next queued record starts.
					new Task(mContext, bean, "1").run();
				}
			} catch (ReflectiveOperationException e) {
				Log.e(TAG, "onResend error:" + e.getMessage());
			}
		}
	}

	/**
	 * Milliseconds since the epoch, as decimal text.
	 */
	private static String getTime() {
		return String.valueOf(System.currentTimeMillis());
	}
}
