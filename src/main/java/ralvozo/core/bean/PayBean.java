/*
 * Describes one row of the pay_log table: the shared device fields plus pay point, price, result,
 * use and method, with isDelay stored in isImmediately. Both constructors end in initTable, which
 * gives BaseBean the table name, SQL statements and upload URL. getFieldArray supplies the insert
 * values in placeholder order, and DecodeData rebuilds the bean from a JSON row. EncodeData
 * produces the upload JSON under its own key names, such as point, money and result.
 */
package ralvozo.core.bean;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBean extends BaseBean implements ITable {
	private static final String TABLE = "pay_log";

	/**
	 * This insert has 16 placeholders after the null id, two more than the event and login tables,
	 * matching the 16 values getFieldArray returns.
	 */
	private static final String INSERT_SQL = "INSERT INTO " + TABLE
			+ " VALUES(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
	private static final String DELETE_SQL = "DELETE FROM " + TABLE + " WHERE id=?;";
	private static final String UPDATE_SQL = "UPDATE " + TABLE
			+ " SET upload_count=? WHERE id=?;";
	private static final String SELECT_SQL = "SELECT * FROM " + TABLE + ";";

	private String pointInfo;
	private String price;
	private String payResult;
	private String payUse;
	private String payMethod;

	public PayBean() {
		initTable();
	}

	// 构造方法
	// 计费构造方法
	public PayBean(String gameID, String gameVer, String mobileModel,
			String imei, String sys, String sysVer, String channelId,
			String imsi, String time, String pointInfo, String price,
			String isDelay, String id,String payResult,String payUse,String payMethod) {
		
		super(gameID,gameVer,mobileModel,imei,sys,sysVer,channelId,imsi,time);
		
		// pointInfo, price, payResult, payUse, payMethod and id all fall back to "0" when null or
		// empty. isDelay is assigned unchanged, so a null isDelay stays null.
		if ((pointInfo == null) || (pointInfo.equals("")))
			pointInfo = "0";
		if ((price == null) || (price.equals("")))
			price = "0";
		if((payResult ==null) || (payResult.equals("")))
			payResult = "0";

		if((id ==null) || (id.equals("")))
			id = "0";
		if((payUse ==null) || (payUse.equals("")))
			payUse = "0";
		if((payMethod ==null) || (payMethod.equals("")))
			payMethod = "0";
		
		
		this.id = id;
		isImmediately = isDelay;
		this.pointInfo = pointInfo;
		this.price = price;
		this.payResult = payResult;
		this.payUse = payUse;
		this.payMethod = payMethod;
		initTable();
	}

	private void initTable() {
		
		setUpLoadUrl("http://stats.example:18044/Data/pay/log");
		setTable(TABLE);

		setInsertSQL(INSERT_SQL);

		setDeleteSQL(DELETE_SQL);

		setUpdateSQL(UPDATE_SQL);

		setSelectSQL(SELECT_SQL);
		
	}

	@Override
	public boolean DecodeData(String data) {
		boolean isOnline = false;
		JSONObject payJson = null;
		
		try {
			payJson = new JSONObject(data);
			
			// All 17 keys are required, and the first missing one throws. A row without payMethod,
			// for example, returns false with the fields before it already replaced.
			this.id = payJson.getString("id");
			this.channelId = payJson.getString("channelId");
			this.gameId = payJson.getString("gameId");
			this.gameVer = payJson.getString("gameVer");
			this.imei = payJson.getString("imei");
			this.imsi = payJson.getString("imsi");
			this.isImmediately = payJson.getString("isImmediately");
			this.model = payJson.getString("model");
			this.pointInfo = payJson.getString("pointInfo");
			this.price = payJson.getString("price");
			this.time = payJson.getString("time");
			this.sys = payJson.getString("sys");
			this.sysVer = payJson.getString("sysVer");
			this.payResult = payJson.getString("payResult");
			this.payUse = payJson.getString("payUse");
			this.payMethod = payJson.getString("payMethod");
			this.upload_count = payJson.getString("upload_count");

			
			isOnline = true;
		} catch (JSONException e) {
			Log.e("PayBean.formatData", "error :"+e.getMessage());
		}
		return isOnline;
	}

	@Override
	public String EncodeData() {
		JSONObject payJson = null;
		try {
			payJson = new JSONObject();
			payJson.put("gameID", this.gameId);
			payJson.put("gameVersion", this.gameVer);
			payJson.put("device", this.model);
			payJson.put("imei", this.imei);
			payJson.put("os", this.sys);
			payJson.put("osVersion", this.sysVer);
			payJson.put("channelID", this.channelId);
			payJson.put("imsi", this.imsi);
			payJson.put("dt", this.time);
			payJson.put("isDelay", this.isImmediately);
			// pointInfo, price and payResult go out under the keys point, money and result; id and
			// upload_count are not sent.
			payJson.put("point", this.pointInfo);
			payJson.put("money", this.price);
			payJson.put("protocolVersion", this.protocol);
			payJson.put("result", this.payResult);
			payJson.put("payUse", this.payUse);
			payJson.put("payMethod", this.payMethod);
			
		} catch (JSONException e) {
			Log.e("PayBean.formatData", "error:"+e.getMessage());
		}
		return payJson!=null?payJson.toString():"";
	}

	@Override
	public ArrayList<String> getFieldArray(){
		ArrayList<String> fieldArray = new ArrayList<String>();
		fieldArray.add(this.channelId);
		fieldArray.add(this.gameId);
		fieldArray.add(this.gameVer);
		fieldArray.add(this.imei);
		fieldArray.add(this.imsi);
		fieldArray.add(this.isImmediately);
		fieldArray.add(this.model);
		fieldArray.add(this.pointInfo);
		fieldArray.add(this.price);
		fieldArray.add(this.time);
		fieldArray.add(this.sys);
		fieldArray.add(this.sysVer);
		fieldArray.add(this.payResult);
		fieldArray.add(this.payUse);
		fieldArray.add(this.payMethod);
		// upload_count is the last value, so it lands in the last placeholder of INSERT_SQL.
		fieldArray.add(this.upload_count);
		
		return fieldArray;
	}

}
