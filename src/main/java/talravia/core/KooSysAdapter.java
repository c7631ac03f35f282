/*
 * Synchronous module that answers device queries. Execute lower-cases the name, finds the Method
 * registered in the constructor, and returns its string result at once, or "" for an unknown name.
 * Each command reads through KooSysInfo with the stored Context, except getmusiccontrol, which
 * reports the flag set by SetMusicControl.
 */
package talravia.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import garsatia.core.KooSysInfo;

import talravia.export.Method;

@SuppressLint("DefaultLocale")
public class KooSysAdapter extends talravia.export.Module {

	private static final String	TAG							= KooSysAdapter.class.getSimpleName();

	private Context							mContext				= null;

	/**
	 * False until SetMusicControl is called; GetMusicControl returns it as "true" or "false".
	 */
	private boolean						music;

	public KooSysAdapter(Context context) {
		mContext = context;

		// Keys are lower-case because Execute lower-cases the name before Find, so "GetIMSI"
		// reaches GetIMSI.
		Register("getimsi", new GetIMSI());
		Register("getimei", new GetIMEI());
		Register("getversion", new GetVersion());
		Register("getmusiccontrol", new GetMusicControl());

		Log.i(TAG, "Init");
	}

	@Override
	@SuppressLint("DefaultLocale")
	public String Execute(String funcName, String param, String callBack) {

		String v_result = "";
		if (funcName != null && !funcName.equals("")) {
			Method v_func = Find(funcName.toLowerCase());
			if (v_func != null) {
				v_result = v_func.Execute(param, callBack);
			}
		}
		return v_result;
	}

	@Override
	public String GetModuleName() {
		return "koosysmodule";
	}

	public class GetIMEI implements Method {
		@Override
		public String Execute(String param, String callBack) {
			return KooSysInfo.getIMEI(mContext);
		}
	}

	public class GetIMSI implements Method {
		@Override
		public String Execute(String param, String callBack) {
			return KooSysInfo.getIMSI(mContext);
		}
	}

	public class GetMusicControl implements Method {
		@Override
		public String Execute(String param, String callBack) {
			return String.valueOf(music);
		}
	}
	
	public class GetVersion implements Method {
		@Override
		public String Execute(String param, String callBack) {
			return KooSysInfo.GetVersion(mContext);
		}
	}

	public void SetMusicControl(boolean control) {
		this.music = control;
	}
}
