/*
 * Describes one row of the event_log table: the shared device fields plus an event name and two
 * argument strings. initTable runs in both constructors and loads the table name, the four SQL
 * statements and the upload URL into BaseBean, so generic code can store, update and remove the
 * row. getFieldArray lists values in the order the INSERT placeholders expect. DecodeData rebuilds
 * a bean from a JSON row keyed by column-style names, and EncodeData produces the upload JSON
 * under different key names.
 */
package ralvozo.core.bean;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EventsBean extends BaseBean implements ITable {

	private static final String TABLE = "event_log";

	/**
	 * The leading null is for the id column, which BaseBean's comment calls an auto-increment key.
	 * The 14 placeholders after it match the 14 values from getFieldArray in count and order.
	 */
	private static final String INSERT_SQL = "INSERT INTO " + TABLE
			+ " VALUES(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
	private static final String DELETE_SQL = "DELETE FROM " + TABLE + " WHERE id=?;";
	private static final String UPDATE_SQL = "UPDATE " + TABLE
			+ " SET upload_count=? WHERE id=?;";
	private static final String SELECT_SQL = "SELECT * FROM " + TABLE + ";";
	
	private String eventInfo;
	private String eventParameter;
	private String eventParameter2;
	
	public EventsBean() {
		initTable();
	}

	//构造方法
	public EventsBean(String gameID, String gameVer, String mobileModel,
			String imei, String sys, String sysVer, String channelId,
			String imsi, String time, String event_info,String eventParameter,
			String eventParameter1, String eventParameter2, String id) {
		super(gameID,gameVer,mobileModel,imei,sys,sysVer,channelId,imsi,time);
		
	    // Empty or null event fields become "0", unlike the "-1" that BaseBean uses for the shared
	    // fields; id is stored as given.
	    event_info = ((event_info == null) || (event_info.equals(""))) ? "0" : event_info;
		eventParameter = ((eventParameter == null) || (eventParameter.equals(""))) ? "0" : eventParameter;
		eventParameter2 = ((eventParameter2 == null) || (eventParameter2.equals(""))) ? "0" : eventParameter2;
		
		this.id = id;
		this.eventInfo = event_info;
		this.eventParameter = eventParameter;
		this.eventParameter2 = eventParameter2;
		
		initTable();
	}
	
	private void initTable(){

		setUpLoadUrl("http://stats.example:18044/Data/event/log");
		
		setTable(TABLE);

		setInsertSQL(INSERT_SQL);

		setDeleteSQL(DELETE_SQL);

		setUpdateSQL(UPDATE_SQL);
		
		setSelectSQL(SELECT_SQL);
		
	}
	
	@Override
	public boolean DecodeData(String data) {
		
		boolean isOnline = false;
		JSONObject dataJson = null;
		
		try {
			dataJson = new JSONObject(data);
			
			// getString throws on any absent key. A row missing, say, eventParameter2 returns
			// false, and the fields read before it have already been overwritten.
			this.id = dataJson.getString("id");
			this.channelId = dataJson.getString("channelId");
			this.gameId = dataJson.getString("gameId");
			this.gameVer = dataJson.getString("gameVer");
			this.imei = dataJson.getString("imei");
			this.imsi = dataJson.getString("imsi");
			this.isImmediately = dataJson.getString("isImmediately");
			this.model = dataJson.getString("model");
			this.time = dataJson.getString("time");
			this.sys = dataJson.getString("sys");
			this.sysVer = dataJson.getString("sysVer");
			this.eventInfo = dataJson.getString("eventInfo");
			this.eventParameter = dataJson.getString("eventParameter");
			this.eventParameter2 = dataJson.getString("eventParameter2");
			this.upload_count = dataJson.getString("upload_count");
			isOnline = true;
		}catch (JSONException e) {
			Log.e("PayBean.formatData", "error:"+e.getMessage());
		}
		return isOnline;
	}

	
	@Override
	public String EncodeData() {

		JSONObject payJson = null;
		try {
			
			payJson = new JSONObject();
			// The keys here (gameID, dt, eventName) differ from the ones DecodeData reads (gameId,
			// time, eventInfo), so this output cannot be passed back to DecodeData. id and
			// upload_count are not sent.
			payJson.put("gameID", this.gameId);
			payJson.put("gameVersion", this.gameVer);
			payJson.put("device", this.model);
			payJson.put("imei", this.imei);
			payJson.put("os", this.sys);
			payJson.put("osVersion", this.sysVer);
			payJson.put("channelID", this.channelId);
			payJson.put("imsi", this.imsi);
			payJson.put("dt", this.time);
			payJson.put("eventName", this.eventInfo);
			payJson.put("eventArgs", this.eventParameter);
			payJson.put("protocolVersion", this.protocol);
			payJson.put("eventArgs2", this.eventParameter2);

			
		} catch (JSONException e) {
			Log.e("OtherEventsBean.formatData", "error:"+e.getMessage());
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
		fieldArray.add(this.eventInfo);
		fieldArray.add(this.eventParameter);
		fieldArray.add(this.eventParameter2);
		fieldArray.add(this.time);
		fieldArray.add(this.sys);
		fieldArray.add(this.sysVer);
		fieldArray.add(this.upload_count);
		
		return fieldArray;
	}
	
}
