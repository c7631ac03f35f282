package talravia.core;

import android.content.Context;

import ralvozo.export.RalvoZo;

/**
 * Forwards every command to RalvoZo as an event: funcName is the event name, param is its data,
 * and callBack is unused.
 */
public class RalvoZoAdapter extends talravia.export.Module {

	private static RalvoZoAdapter msRalvoZoAdapter = null;

	private RalvoZoAdapter() {
	}

	/**
	 * Created on first call and shared afterwards.
	 */
	public static RalvoZoAdapter SharedRalvoZoAdapter() {
		if (msRalvoZoAdapter == null) {
			msRalvoZoAdapter = new RalvoZoAdapter();
		}
		return msRalvoZoAdapter;
	}

	@Override
	public String Execute(String funcName, String param, String callBack) {
		RalvoZo.SharedRalvoZo().onEvent(funcName, param);

		// Always returns "", whatever onEvent does.
		return "";
	}

	@Override
	public String GetModuleName() {
		return "ralvozo";
	}

	// 启动分析
	public void Start(Context context, String v_gameId, String v_gameVer,String v_channelId, String v_imei, String v_imsi) {
		RalvoZo.SharedRalvoZo().Start(context, v_gameId, v_gameVer, v_channelId,v_imei, v_imsi);
	}

	// 释放资源
	@Override
	public void onDestroy() {
		RalvoZo.SharedRalvoZo().onExit();
	}

	// 登陆数据
	public void onLogin(String v_playerId, String v_userName, String v_isNew) {
		RalvoZo.SharedRalvoZo().onLogin(v_playerId, v_userName, v_isNew);
	}

	// 支付数据
	public void onPay(String detailData) {
		RalvoZo.SharedRalvoZo().onPay(detailData);
	}
}
