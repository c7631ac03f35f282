/*
 * Keeps one process-wide SQLite store for analytics records that were not uploaded. Callers take
 * the single instance from sharedDBManger and call open with a Context before any exec method,
 * because every exec method goes through the helper that open creates. Inserts and updates bind
 * string arguments by position, and queries return each row as JSON text keyed by column name. All
 * public methods are synchronized on the instance, so the upload thread and other callers take
 * turns.
 */
package ralvozo.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据库管理：保存上传失败的数据(login_log, event_log, pay_log)，
 * 列的顺序与各bean的getFieldArray一致，列名与各bean的DecodeData一致
 */
public class DBManger {

	private static final String TAG = DBManger.class.getSimpleName();

	private static final String DB_NAME = "ralvozo.db";

	private static final int DB_VERSION = 1;

	// 建表语句
	private static final String[] CREATE_SQL = {
		"CREATE TABLE IF NOT EXISTS login_log(id INTEGER PRIMARY KEY AUTOINCREMENT, gameId TEXT, gameVer TEXT, model TEXT, imei TEXT, sys TEXT, sysVer TEXT, channelId TEXT, imsi TEXT, time TEXT, isImmediately TEXT, channelList TEXT, SMSPayMethod TEXT, sdk TEXT, upload_count TEXT);",
		"CREATE TABLE IF NOT EXISTS event_log(id INTEGER PRIMARY KEY AUTOINCREMENT, channelId TEXT, gameId TEXT, gameVer TEXT, imei TEXT, imsi TEXT, isImmediately TEXT, model TEXT, eventInfo TEXT, eventParameter TEXT, eventParameter2 TEXT, time TEXT, sys TEXT, sysVer TEXT, upload_count TEXT);",
		"CREATE TABLE IF NOT EXISTS pay_log(id INTEGER PRIMARY KEY AUTOINCREMENT, channelId TEXT, gameId TEXT, gameVer TEXT, imei TEXT, imsi TEXT, isImmediately TEXT, model TEXT, pointInfo TEXT, price TEXT, time TEXT, sys TEXT, sysVer TEXT, payResult TEXT, payUse TEXT, payMethod TEXT, upload_count TEXT);"
	};

	private static DBManger msDBManger = null;

	private Context mContext = null;

	private SQLiteOpenHelper mDBHelper = null;

	private DBManger() {
	}

	public static synchronized DBManger sharedDBManger() {
		if (msDBManger == null) {
			msDBManger = new DBManger();
		}
		return msDBManger;
	}

	// 打开数据库，同一个应用程序上下文只打开一次
	public synchronized void open(Context context) {
		Context appContext = context.getApplicationContext();
		// The check compares references, so calling again with any Context of the same application
		// reuses the helper; a different application context closes the old helper before a new
		// one is built.
		if (mDBHelper != null && mContext == appContext) {
			return;
		}
		if (mDBHelper != null) {
			mDBHelper.close();
		}
		mContext = appContext;
		// SQLiteOpenHelper opens the file lazily on the first getWritableDatabase or
		// getReadableDatabase call, so onCreate runs then and not here.
		mDBHelper = new SQLiteOpenHelper(appContext, DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (int i = 0; i < CREATE_SQL.length; i++) {
					db.execSQL(CREATE_SQL[i]);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	// 插入数据，values按位置绑定
	public synchronized void execInsertSql(String sql, ArrayList<String> values) {
		// An empty list binds no arguments; a null list throws here, before execSQL's try block.
		execSQL(sql, values.toArray(new String[values.size()]));
	}

	// 执行删除、更新语句，args按位置绑定
	public synchronized void execSQL(String sql, String[] args) {
		try {
			mDBHelper.getWritableDatabase().execSQL(sql, args);
		} catch (RuntimeException e) {
			Log.e(TAG, "execSQL error:" + e.getMessage());
		}
	}

	// 查询数据，每一行以列名为键转为JSON文本
	public synchronized ArrayList<String> execQuerySql(String sql) {
		ArrayList<String> rows = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = mDBHelper.getReadableDatabase().rawQuery(sql, null);
			while (cursor.moveToNext()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// getString returns every column as text, including the integer id; a NULL
					// column gives null, which JSONObject.put treats as removing the key, so that
					// column is simply absent from the row's JSON.
					row.put(cursor.getColumnName(i), cursor.getString(i));
				}
				rows.add(row.toString());
			}
		} catch (JSONException | RuntimeException e) {
			Log.e(TAG, "execQuerySql error:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rows;
	}
}
