/*
 * Process-wide module, reached through SharedJSCBAdapter, that registers the setgameexitcb command
 * and posts callback messages to a Handler. Start must run before any other use, because it stores
 * the Handler that executeAyncMethod dereferences and registers the command that Execute looks up.
 * ExecuteJSGameExit posts a message naming setgameexitcb with empty data.
 */
package talravia.core;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import talravia.export.Method;
import talravia.export.ResponseArgs;

// 采用二次回调执行用户定义的回调函数
public class KooJSCBAdapter extends talravia.export.Module {

	private static KooJSCBAdapter                msKooJSCBAdapter		= null;

	/**
	 * Written only by SetGameExitCB.
	 */
	private Map<String, String>                 mCB																	= null;

	private Handler															mHandler														= null;

	private KooJSCBAdapter() {

		if (mCB == null) {
			mCB = new HashMap<String, String>();
		}
	}

	public static KooJSCBAdapter SharedJSCBAdapter() {
		if (msKooJSCBAdapter == null) {
			msKooJSCBAdapter = new KooJSCBAdapter();
		}
		return msKooJSCBAdapter;
	}

	@Override
	public String Execute(String funcName, String param, String callBack) {

		String v_result = "";

		if (funcName != null && !funcName.equals("")) {
			Method v_func = Find(funcName.toLowerCase());
			if (v_func != null) {
				// The function name is passed in both argument slots, so SetGameExitCB stores it
				// as key and value; "SetGameExitCB" maps to itself.
				v_result = v_func.Execute(funcName, funcName);
			}
		}
		return v_result;
	}

	public void ExecuteJSGameExit() {
		executeAyncMethod("setgameexitcb", "");
	}

	@Override
	public String GetModuleName() {
		return "koojscb";
	}

	public void Start(Handler handler) {
		this.mHandler = handler;
		Register("setgameexitcb", new SetGameExitCB());
	}

	public void executeAyncMethod(String callBack, String callBackData) {
		Message message = mHandler.obtainMessage();
		message.what = 1000;
		ResponseArgs responseArgs = new ResponseArgs(callBack, callBackData);
		message.obj = responseArgs;
		mHandler.sendMessage(message);
	}

	public class SetGameExitCB implements Method {
		@Override
		public String Execute(String callBack, String param) {
			mCB.put(callBack, callBack);
			return "";
		}
	}
}
