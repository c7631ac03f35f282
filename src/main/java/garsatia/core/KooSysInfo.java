/*
 * Static helpers that read app details from the package manager and manifest meta-data, device and
 * SIM identifiers from the telephony service, network state from the connectivity service, and the
 * list of installed packages. Every method takes the caller's Context. The only state kept is the
 * IMSI cache: getIMSI fills it once through getIMSIImp, which tries the standard subscriber id,
 * then two reflective dual-SIM lookups, then a fixed fallback. getISP classifies that cached value
 * by prefix. Lookup failures are printed, logged or swallowed and turned into default return
 * values rather than thrown.
 */
package garsatia.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class KooSysInfo {

	/**
	 * Return codes of getNetType; any other connection type, or no active connection, yields -1
	 * instead.
	 */
	public static final int    NET_TYPE_MOBILE															= 0;
	public static final int    NET_TYPE_WIFI																	= 1;

	/**
	 * Results of getISP; ISP_TYPE_NONE is returned for any IMSI whose prefix matches none of the
	 * listed ones.
	 */
	public static final String ISP_TYPE_NONE																	= "-1";
	public static final String ISP_TYPE_CHINAMOBILE													= "ChinaMobile";
	public static final String ISP_TYPE_CHINAUNICOM													= "ChinaUnicom";
	public static final String ISP_TYPE_CHINATELECOM													= "ChinaTelecom";

	/**
	 * IMSI cache shared by all callers; it stays null until the first getIMSI call and is only
	 * assigned while null, so a SIM change after that is not seen in this process.
	 */
	private static String      mIMSI																					= null;

	// 游戏版本号
	public static String GameVersion(Context context) {
		// Stays empty when the package lookup fails, because the exception is printed rather than
		// rethrown.
		String v_version = "";
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			v_version = info.versionName;
		} catch (PackageManager.NameNotFoundException v_e) {
			v_e.printStackTrace();
		}
		return v_version;
	}

	// 渠道标识
	public static String GetChannelID(Context context, String keyName) {
		// String concatenation turns the int into text, so a missing package gives "-1" and a
		// missing key gives "0", since Bundle.getInt defaults to 0.
		return "" + GetMetaDataInt(context, keyName);
	}

	// 游戏标识
	public static String GetGameID(Context context, String keyName) {
		// Same int-to-text conversion and defaults as GetChannelID.
		return "" + GetMetaDataInt(context, keyName);
	}

	// 游戏名称
	public static String GetGameName(Context context, String keyName) {
		return GetMetaDataString(context, keyName);
	}

	// 读取配置文件中的整型数据
	public static int GetMetaDataInt(Context context, String keyName) {

		// -1 survives only when the package itself cannot be found; GET_META_DATA is required,
		// because without it the manifest meta-data bundle is not filled in.
		int callbackValue = -1;
		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			callbackValue = ai.metaData.getInt(keyName);
		} catch (PackageManager.NameNotFoundException v_e) {
			v_e.printStackTrace();
		}

		return callbackValue;
	}

	// 获取配置文件中的字符串
	public static String GetMetaDataString(Context context, String keyName) {
		// Bundle.getString returns null for a missing key, so callers can receive null here, not
		// only the empty default.
		String value = "";

		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			value = ai.metaData.getString(keyName);
		} catch (PackageManager.NameNotFoundException v_e) {
			v_e.printStackTrace();
		}
		return value;
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static String GetVersion(Context context) {
		// Same lookup as GameVersion, but any exception is caught and logged under the GetVersion
		// tag.
		String version = "";
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			// 获取当前应用的包信息
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e) {
			Log.e("GetVersion", "Exception", e);
		}
		return version;
	}

	/**
	 * 判断当前SIM卡是否可用。
	 */
	public static boolean checkSimReady(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		boolean isSimReady = false;
		// Only SIM_STATE_READY reaches the assignment to true; every other state returns false
		// from the default branch.
		switch (tm.getSimState()) {
		case TelephonyManager.SIM_STATE_READY:
			break;
		default:
			if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
				return isSimReady;
			}
		}
		isSimReady = true;
		return isSimReady;
	}

	/**
	 * 功能描述：获取 IMEI 号，前提条件 读取手机状态权限 &lt;uses-permission
	 * android:name="android.permission.READ_PHONE_STATE"/&gt;
	 */
	public static String getIMEI(Context context) {
		String v_IMEI = null;
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Without a telephony service a fixed string of zeros is returned; with one, the
		// getDeviceId result is passed through as is.
		if (mTelephonyMgr != null) {
			v_IMEI = mTelephonyMgr.getDeviceId();
		} else {
			v_IMEI = "000000000000000";
		}

		return v_IMEI;
	}

	/**
	 * 功能描述：获取IMSI号，前提条件 uses-permission
	 * android:name="android.permission.READ_PHONE_STATE"/&gt;
	 */
	public static String getIMSI(Context context) {
		// Lazy cache: the lookup chain runs once per process, and the cached value is never null
		// because getIMSIImp ends with a fallback.
		if (mIMSI == null) {
			mIMSI = getIMSIImp(context);
		}
		return mIMSI;
	}

	private static String getIMSIImp(Context context) {
		String v_IMSI = null;

		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// The standard subscriber id is requested only when the SIM is ready; otherwise v_IMSI
		// stays null and the dual-SIM lookups run.
		if (mTelephonyMgr != null && mTelephonyMgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
			v_IMSI = mTelephonyMgr.getSubscriberId();
		}

		// 高通双卡支持
		if (v_IMSI == null || v_IMSI.equals("")) {
			// Each fallback step runs only while the previous step produced null or an empty
			// string.
			v_IMSI = getQualcommDoubleSimIMSI(context);
		}

		// MTK双卡支持
		if (v_IMSI == null || v_IMSI.equals("")) {
			v_IMSI = getMtkDoubleSimIMSI(context);
		}

		// The final fallback keeps the result non-null, so getISP can call startsWith without a
		// null check.
		if (v_IMSI == null || v_IMSI.equals("")) {
			v_IMSI = "000000000000000";
		}

		return v_IMSI;
	}

	public static String getISP(Context context) {
		String imsi = getIMSI(context);
		// Prefix match on the cached IMSI: a value beginning 46007 returns ISP_TYPE_CHINAMOBILE,
		// and the zero fallback matches no prefix and returns ISP_TYPE_NONE.
		if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
			return ISP_TYPE_CHINAMOBILE;
		} else if (imsi.startsWith("46001")) {
			return ISP_TYPE_CHINAUNICOM;
		} else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
			return ISP_TYPE_CHINATELECOM;
		} else {
			return ISP_TYPE_NONE;
		}
	}

	/**
	 * 功能描述：获取手机系统
	 * 
	 * @return 系统名称
	 */
	public static String getSys() {
		return "android";
	}

	/**
	 * 功能描述：获取手机型号
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 功能描述：获取手机系统版本号
	 */
	public static String getSysVer() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 功能描述：判断是否有网络连接 需要的权限：&lt;uses-permission
	 * android:name="android.permission.ACCESS_NETWORK_STATE"
	 * /&gt;，&lt;uses-permission
	 * android:name="android.permission.INTERNET" /&gt;
	 * 
	 * @return boolean true或false
	 */
	public static boolean isConnectingToInternet(Context context) {

		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {

			// Returns true as soon as any listed network is CONNECTED, not only the active one; a
			// missing service or a null array gives false.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 获取网络类型
	 * 
	 * @return 返回指定网络类型(-1 、 0 、1)(未知网络 、 移动网络 、wifi网络)
	 * 
	 */
	public static int getNetType(Context context) {
		// Returns -1 when there is no active network or the type is anything else.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null) {
			return -1;
		}
		int i = info.getType();
		if (i == ConnectivityManager.TYPE_WIFI) {
			return NET_TYPE_WIFI;
		}
		if (i == ConnectivityManager.TYPE_MOBILE) {
			return NET_TYPE_MOBILE;
		}
		return -1;
	}

	/**
	 * 获取包名
	 * 
	 * @param packageName
	 *            包名中需包含的字符串，为空时返回全部
	 * @return 包名的列表
	 */
	public static ArrayList<String> getPackages(Context context, String packageName) {

		// Stays null if the reflective lookup or call throws, so callers must handle null as well
		// as an empty list.
		ArrayList<String> packageNameList = null;

		String functionName = "get" + "Installed" + "Packages";
		try {
			PackageManager pm = context.getPackageManager();
			// getInstalledPackages(int) is found and invoked by reflection with flags 0, so only
			// basic PackageInfo fields such as packageName are relied on.
			Method method = PackageManager.class.getMethod(functionName, new Class[] { int.class });
			try {
				Object result = method.invoke(pm, new Object[] { 0 });
				List<PackageInfo> packages = (List<PackageInfo>) result;
				packageNameList = new ArrayList<String>();
				if (packages == null) {
					return packageNameList;
				}

				for (int i = 0; i < packages.size(); i++) {
					String packageStr = packages.get(i).packageName;
					// A null or empty filter keeps every package; otherwise the filter is a
					// substring match, so "game" keeps com.example.game.
					if (packageName == null || packageName.equals("")) {
						packageNameList.add(packageStr);
					} else {
						if (packageStr.contains(packageName)) {
							packageNameList.add(packageStr);
						}
					}
				}
			} catch (IllegalArgumentException v_e) {
				Log.i("getPackages", "error:" + v_e.getMessage());
			} catch (IllegalAccessException v_e) {
				Log.i("getPackages", "error:" + v_e.getMessage());
			} catch (InvocationTargetException v_e) {
				Log.i("getPackages", "error:" + v_e.getMessage());
			}
		} catch (SecurityException v_e) {
			Log.i("getPackages", "error:" + v_e.getMessage());
		} catch (NoSuchMethodException v_e) {
			Log.i("getPackages", "error:" + v_e.getMessage());
		}

		return packageNameList;
	}

	private static String getQualcommDoubleSimIMSI(Context context) {
		String imsi = null;
		Class<?> mTelephonyManager;
		try {
			// The class and the phone_msim service are resolved by name; if either is absent, the
			// reflection throws, the empty catch swallows it, and null is returned.
			mTelephonyManager = Class.forName("android.telephony.MSimTelephonyManager");
			Object object = context.getSystemService("phone_msim");
			Method imsintf;
			imsintf = mTelephonyManager.getMethod("getSubscriberId", int.class);
			// Slot 0 is queried first; slot 1 is queried only if slot 0 gave null or an empty
			// string.
			imsi = (String) imsintf.invoke(object, 0);
			if (imsi == null || imsi.equals("")) {
				imsi = (String) imsintf.invoke(object, 1);
			}
		} catch (Exception e) {
		}
		return imsi;
	}

	/**
	 * 生成去掉连字符的随机UUID
	 */
	public static String getUUID() {

		final UUID s = UUID.randomUUID();
		// The UUID text is 36 characters with hyphens at indexes 8, 13, 18 and 23. The substrings
		// skip exactly those four characters, leaving 32 hex digits.
		String ss = s.toString();
		StringBuilder sb = new StringBuilder();
		sb.append(ss.substring(0, 8));
		sb.append(ss.substring(9, 13));
		sb.append(ss.substring(14, 18));
		sb.append(ss.substring(19, 23));
		sb.append(ss.substring(24));
		return sb.toString();
	}

	/**
	 * 判断某个应用程序是否安装
	 * 
	 * @param packageName
	 *            要判断应用程序的包名
	 * @return boolean true或false
	 */
	public static boolean isInstalledPackages(Context context, String packageName) {

		// Starts empty, so any reflection failure ends in false at the final contains instead of a
		// null dereference.
		ArrayList<String> packageNameList = new ArrayList<String>();
		String functionName = "get" + "Installed" + "Packages";

		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = null;
		Method method;
		try {
			method = PackageManager.class.getMethod(functionName, new Class[] { int.class });
			try {
				Object result = method.invoke(pm, new Object[] { 0 });
				packages = (List<PackageInfo>) result;
				packageNameList = new ArrayList<String>();
				if (packages == null) {
					// A null package list leaves the collection empty, so this returns false.
					return packageNameList.contains(packageName);
				}

				for (int i = 0; i < packages.size(); i++) {
					String packageStr = packages.get(i).packageName;
					packageNameList.add(packageStr);
				}
			} catch (IllegalArgumentException v_e) {
				Log.i("isInstalledPackages", "error:" + v_e.getMessage());
			} catch (IllegalAccessException v_e) {
				Log.i("isInstalledPackages", "error:" + v_e.getMessage());
			} catch (InvocationTargetException v_e) {
				Log.i("isInstalledPackages", "error:" + v_e.getMessage());
			}
		} catch (SecurityException v_e) {
			Log.i("isInstalledPackages", "error:" + v_e.getMessage());
		} catch (NoSuchMethodException v_e) {
			Log.i("isInstalledPackages", "error:" + v_e.getMessage());
		}

		// Exact, case-sensitive match against the collected package names.
		return packageNameList.contains(packageName);

	}

	private static String getMtkDoubleSimIMSI(Context context) {
		String imsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The GEMINI_SIM_1 and GEMINI_SIM_2 constants of the internal Phone class supply the
			// slot ids passed to getSubscriberIdGemini.
			Class<?> phoneClass = Class.forName("com.android.internal.telephony.Phone");
			// The loop stops at the first non-null IMSI. An empty string also counts as found
			// here, unlike in the caller's checks.
			for (int i = 1; i < 3; i++) {
				if (imsi != null) {
					break;
				}
				Field fields1 = phoneClass.getField("GEMINI_SIM_" + i);
				fields1.setAccessible(true);
				int simId = (Integer) fields1.get(null);
				Method methodGet = TelephonyManager.class.getDeclaredMethod("getSubscriberIdGemini", int.class);
				imsi = (String) methodGet.invoke(tm, simId);
			}
		} catch (Exception e) {
		}

		// Any reflection failure, on a device without these members, leaves null for the caller's
		// next fallback.
		return imsi;
	}
}
