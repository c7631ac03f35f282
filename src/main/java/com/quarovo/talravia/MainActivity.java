/*
 * Starts the channel export and the RalvoZoAdapter singleton when the activity is created, then
 * reports a login, and forwards pause, resume and destroy to the same adapter. The adapter is
 * reached through SharedRalvoZoAdapter() each time, so every call here goes to one shared
 * instance, which Start gives the game, version, channel and device IDs read by KooSysInfo.
 */
package com.quarovo.talravia;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import garsatia.core.KooSysInfo;

import talravia.core.RalvoZoAdapter;
import talravia.export.ChannelExport;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ChannelExport.SharedChannelExport().Start(this, null);
		
		RalvoZoAdapter.SharedRalvoZoAdapter().Start(this, KooSysInfo.GetGameID(this, "GAME_ID"), KooSysInfo.GameVersion(this),
				KooSysInfo.GetChannelID(this, "TD_CHANNEL_ID"), KooSysInfo.getIMEI(this), KooSysInfo.getIMSI(this));

		// Comes after Start in the same method, so the adapter has received its IDs before this
		// login report.
		RalvoZoAdapter.SharedRalvoZoAdapter().onLogin("-1", "other", "sp");
	}

	// 支付上报
	private void payDataUp(String payResult) {
		JSONObject payObj = new JSONObject();
		// If any put fails, the catch prints the trace and onPay is never reached, so no partial
		// report is sent.
		try {
			payObj.put("payResult", payResult);
			payObj.put("pointInfo", "mPropId");
			payObj.put("price", "mMoney");
			payObj.put("payUse", "sdkName");
			payObj.put("payMethod", "sms");

			RalvoZoAdapter.SharedRalvoZoAdapter().onPay(payObj.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		RalvoZoAdapter.SharedRalvoZoAdapter().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		RalvoZoAdapter.SharedRalvoZoAdapter().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RalvoZoAdapter.SharedRalvoZoAdapter().onResume(this);
	}

}
