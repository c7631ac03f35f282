/*
 * Synchronous module that answers game and carrier queries from manifest meta-data and the cached
 * IMSI. Like the other adapters, it dispatches by lower-cased command name and returns "" for
 * unknown names.
 */
package talravia.core;

import android.content.Context;
import android.util.Log;

import garsatia.core.KooSysInfo;

import talravia.export.Method;

public class TalraViaAdapter extends talravia.export.Module {

	private static final String	TAG						= TalraViaAdapter.class.getSimpleName();

	/**
	 * Manifest meta-data keys read through KooSysInfo: GAME_ID and TD_CHANNEL_ID are read as ints,
	 * GAME_NAME as a string.
	 */
	private static final String	GAME_ID				= "GAME_ID";
	private static final String	GAME_NAME			= "GAME_NAME";
	private static final String	TD_CHANNEL_ID	= "TD_CHANNEL_ID";

	private Context							mContext	= null;

	public TalraViaAdapter(Context context) {
		mContext = context;
		Register("getgameid", new GetGameID());
		Register("getgamename", new GetGameName());
		Register("getchannelid", new GetChannelID());
		Register("getisp", new GetISP());

		Log.i(TAG, "Init");
	}

	@Override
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
		return "koomarketmodule";
	}

	public class GetChannelID implements Method {

		@Override
		public String Execute(String param, String callBack) {
			// A missing TD_CHANNEL_ID entry yields "0" from the Bundle.getInt default; "-1"
			// appears only if the package lookup fails.
			return KooSysInfo.GetChannelID(mContext, TD_CHANNEL_ID);
		}
	}

	public class GetGameID implements Method {
		@Override
		public String Execute(String param, String callBack) {
			return KooSysInfo.GetGameID(mContext, GAME_ID);
		}
	}

	public class GetGameName implements Method {

		@Override
		public String Execute(String param, String callBack) {
			return KooSysInfo.GetGameName(mContext, GAME_NAME);
		}
	}

	public class GetISP implements Method {

		@Override
		public String Execute(String param, String callBack) {
			// The first call triggers the IMSI lookup chain; later calls reuse the cached value.
			return KooSysInfo.getISP(mContext);
		}

	}

}
