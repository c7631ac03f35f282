/*
 * Holds the device and game fields shared by every log record, plus per-table SQL strings and an
 * upload URL that subclasses fill in through the setters. The nine-argument constructor replaces
 * null or empty inputs with "-1", so no common field starts empty; the no-arg constructor leaves
 * them null. Subclasses override EncodeData, DecodeData and getFieldArray; the base versions only
 * return fixed results (true, an empty string, null). A plain BaseBean therefore carries no table
 * name, SQL or row data until the setters are used.
 */
package ralvozo.core.bean;

import java.util.ArrayList;

public class BaseBean implements ITable{
	//数据库表名
	private String mTABLE = "";
	//数据库插入语句
	private String mINSERT_SQL = "";
	//数据库查询语句
	private String mSELECT_SQL = "";
	//数据库删除语句
	private String mDELETE_SQL = "";
	//数据库更新语句
	private String mUPDATE_SQL = "";
	
	//联网上传地址
	private String upLoadUrl = "";

	//协议的版本号
	protected String protocol = "1.0.0";

	//上传次数
	protected String upload_count = "1";
	
	//是否立即上传
	protected String isImmediately = "0";
	
	//id是文件保存的数据库的自增主键
	protected String id = "-1";
	/**
	 * These nine fields hold the common record values; the full constructor sets each of them
	 * after normalizing null or empty to "-1", while the no-arg constructor leaves them null until
	 * a setter or a subclass's DecodeData fills them.
	 */
	protected String channelId;
	protected String gameId;
	protected String gameVer;
	protected String model;
	protected String imei;
	protected String imsi;
	protected String sys;
	protected String sysVer;
	protected String time;

	public BaseBean() {
	}

	//构造方法，空值记为"-1"
	public BaseBean(String gameID, String gameVer, String mobileModel,
			String imei, String sys, String sysVer, String channelId,
			String imsi, String time) {
		// Each parameter is rewritten before assignment: an imei of "" or null becomes "-1", while
		// "123" stays "123". The fields below take the rewritten values.
		gameID = ((gameID == null) || (gameID.equals(""))) ? "-1" : gameID;
		channelId = ((channelId == null) || (channelId.equals(""))) ? "-1" : channelId;
		gameVer = ((gameVer == null) || (gameVer.equals(""))) ? "-1" : gameVer;
		mobileModel = ((mobileModel == null) || (mobileModel.equals(""))) ? "-1" : mobileModel;
		imei = ((imei == null) || (imei.equals(""))) ? "-1" : imei;
		imsi = ((imsi == null) || (imsi.equals(""))) ? "-1" : imsi;
		sys = ((sys == null) || (sys.equals(""))) ? "-1" : sys;
		sysVer = ((sysVer == null) || (sysVer.equals(""))) ? "-1" : sysVer;
		time = ((time == null) || (time.equals(""))) ? "-1" : time;
		
		this.channelId = channelId;
		this.gameId = gameID;
		this.gameVer = gameVer;
		this.model = mobileModel;
		this.imei = imei;
		this.imsi = imsi;
		this.sys = sys;
		this.sysVer = sysVer;
		this.time = time;
	}

	@Override
	public boolean DecodeData(String data){

		
		// The base default reports success without reading data, so its result says nothing unless
		// a subclass overrides it.
		return true;
	}

	@Override
	public String EncodeData(){
		
		return "";
	}

	public String getChannelId() {
		return channelId;
	}

	@Override
	public String getDeleteSQL() {
		return mDELETE_SQL;
	}

	@Override
	public ArrayList<String> getFieldArray(){
		
		// Returns null rather than an empty list; subclasses return the ordered column values.
		return null;
	}
	public String getGameId() {
		return gameId;
	}

	public String getGameVer() {
		return gameVer;
	}

	public String getIMEI() {
		return imei;
	}

	public String getIMSI() {
		return imsi;
	}

	public String getId() {
		return id;
	}

	@Override
	public String getInsertSQL() {
		return mINSERT_SQL;
	}

	/**
	 * Returns the isImmediately field despite the getter's name; setIsDelay writes the same field.
	 */
	public String getIsDelay() {
		return isImmediately;
	}

	public String getModel() {
		return model;
	}
	@Override
	public String getSelectSQL() {
		return mSELECT_SQL;
	}

	public String getSys() {
		return sys;
	}

	public String getSysVer() {
		return sysVer;
	}
	
	@Override
	public String getTable() {
		return mTABLE;
	}

	public String getTime() {
		return time;
	}

	public String getUpLoadUrl() {
		return upLoadUrl;
	}
	
	@Override
	public String getUpdateSQL() {
		return mUPDATE_SQL;
	}
    public String getUploadCount()
    {
        return upload_count;
    }
    
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	@Override
	public void setDeleteSQL(String deleteSQL) {
		mDELETE_SQL = deleteSQL;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setGameVer(String gameVer) {
		this.gameVer = gameVer;
	}

	public void setIMEI(String imei) {
		this.imei = imei;
	}

	public void setIMSI(String imsi) {
		this.imsi = imsi;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public void setInsertSQL(String insertSQL) {
		mINSERT_SQL = insertSQL;
	}

	public void setIsDelay(String isDelay) {
		this.isImmediately = isDelay;
	}

	public void setModel(String model) {
		this.model = model;
	}

	@Override
	public void setSelectSQL(String selectSQL) {
		mSELECT_SQL = selectSQL;
	}

	public void setSys(String sys) {
		this.sys = sys;
	}

	public void setSysVer(String sysVer) {
		this.sysVer = sysVer;
	}

	@Override
	public void setTable(String table) {
		mTABLE = table;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUpLoadUrl(String url) {
		this.upLoadUrl = url;
	}

	@Override
	public void setUpdateSQL(String updateSQL) {
		mUPDATE_SQL = updateSQL;
	}
	public void setUploadCount(String up_count)
	{
		this.upload_count = up_count;
	}
}
