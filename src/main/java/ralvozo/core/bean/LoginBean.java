/*
 * Describes one row of the login_log table: the shared device fields plus SDK info, a channel list
 * and an SMS pay model, with isDelay stored in isImmediately. initTable is called from both
 * constructors and registers the table name, SQL statements and upload URL with BaseBean.
 * getFieldArray orders values for the insert placeholders, and DecodeData fills the bean from a
 * JSON row. EncodeData builds the upload JSON, whose key names differ from those DecodeData reads.
 */
package ralvozo.core.bean;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBean extends BaseBean implements ITable{
	
	private static final String TABLE = "login_log";

	/**
	 * After the null id column come 14 placeholders, matched one-to-one by the 14 entries of
	 * getFieldArray, whose order here differs from EventsBean's.
	 */
	private static final String INSERT_SQL = "INSERT INTO " + TABLE
			+ " VALUES(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
	private static final String DELETE_SQL = "DELETE FROM " + TABLE + " WHERE id=?;";
	private static final String UPDATE_SQL = "UPDATE " + TABLE
			+ " SET upload_count=? WHERE id=?;";
	private static final String SELECT_SQL = "SELECT * FROM " + TABLE + " ;";
	
	private String SDKinfo;
	private String channelList;
	private String SMSPayModel;
	
	public LoginBean() {
		initTable();
	}

	//构造方法
	public LoginBean(String gameID, String gameVer, String mobileModel,
			String imei, String sys, String sysVer, String channelId,
			String imsi, String time, String isDelay,
			String id,String SDKinfo, String channelList,String SMSPayModel) {
		
		super(gameID,gameVer,mobileModel,imei,sys,sysVer,channelId,imsi,time);
		
	    // Only SDKinfo and SMSPayModel default to "0"; channelList, isDelay and id are kept as
	    // passed, so a null channelList stays null.
	    SDKinfo = ((SDKinfo == null) || (SDKinfo.equals(""))) ? "0" : SDKinfo;
		SMSPayModel = ((SMSPayModel == null) || (SMSPayModel.equals(""))) ? "0" : SMSPayModel;
		
		this.id = id;
		this.isImmediately = isDelay;
		this.SDKinfo = SDKinfo;
		this.channelList = channelList;
		this.SMSPayModel = SMSPayModel;
		
		initTable();
	}
	
	private void initTable(){


		setUpLoadUrl("http://stats.example:18044/Data/login/log");
		
		setTable(TABLE);

		setInsertSQL(INSERT_SQL);

		setDeleteSQL(DELETE_SQL);

		setUpdateSQL(UPDATE_SQL);
		
		setSelectSQL(SELECT_SQL);
		
		
	}

	@Override
	public boolean DecodeData(String data) {
		
		boolean isOnline = false;
		JSONObject loginJson = null;
		
		try {
			loginJson = new JSONObject(data);
			
			this.id = loginJson.getString("id");
			this.gameId = loginJson.getString("gameId");
			this.gameVer = loginJson.getString("gameVer");
			this.model = loginJson.getString("model");
			this.imei = loginJson.getString("imei");
			this.sys = loginJson.getString("sys");
			this.sysVer = loginJson.getString("sysVer");
			this.channelId = loginJson.getString("channelId");
			this.imsi = loginJson.getString("imsi");
			this.time = loginJson.getString("time");
			// The JSON keys sdk and SMSPayMethod feed SDKinfo and SMSPayModel. A missing required
			// key throws, which returns false with the earlier fields already overwritten.
			this.SDKinfo = loginJson.getString("sdk");
			this.isImmediately = loginJson.getString("isImmediately");
			// channelList may be stored as NULL, which leaves its key out of the row.
			this.channelList = loginJson.optString("channelList", null);
			this.SMSPayModel = loginJson.getString("SMSPayMethod");
			this.upload_count = loginJson.getString("upload_count");
			
			isOnline = true;
		} catch (JSONException e) {
			Log.e("LoginBean.formatData","error:"+e.getMessage());
			e.printStackTrace();
		}
		
		return isOnline;
	}

	@Override
	public String EncodeData() {

		JSONObject loginJson = null;
		
	
		try{
			loginJson = new JSONObject();
			loginJson.put("gameID", this.gameId);
			loginJson.put("gameVersion", this.gameVer);
			loginJson.put("device", this.model);
			loginJson.put("imei", this.imei);
			loginJson.put("os", this.sys);
			loginJson.put("osVersion", this.sysVer);
			loginJson.put("channelID", this.channelId);
			loginJson.put("imsi", this.imsi);
			loginJson.put("dt", this.time);
			loginJson.put("sdk", this.SDKinfo);
			loginJson.put("protocolVersion", this.protocol);
			loginJson.put("isDelay", this.isImmediately);
			// With org.json, putting a null value removes the key, so a null channelList is left
			// out of the upload JSON rather than sent as null.
			loginJson.put("channelList", this.channelList);
			loginJson.put("SMSPayModel", this.SMSPayModel);
	        
		}catch (JSONException e) {
			Log.e("LoginBean.formatData","error :"+e.getMessage());
		}
			
		return loginJson!=null?loginJson.toString():"";
	}
	
	@Override
	public ArrayList<String> getFieldArray(){
		ArrayList<String> fieldArray = new ArrayList<String>();
		fieldArray.add(this.gameId);
		fieldArray.add(this.gameVer);
		fieldArray.add(this.model);
		fieldArray.add(this.imei);
		fieldArray.add(this.sys);
		fieldArray.add(this.sysVer);
		fieldArray.add(this.channelId);
		fieldArray.add(this.imsi);
		fieldArray.add(this.time);
		fieldArray.add(this.isImmediately);
		fieldArray.add(this.channelList);
		fieldArray.add(this.SMSPayModel);
		fieldArray.add(this.SDKinfo);
		// upload_count comes last, after SDKinfo, so it fills the final placeholder of INSERT_SQL.
		fieldArray.add(this.upload_count);
		
		return fieldArray;
	}
}
