/*
 * Declares what each stored analytics table supplies: its name, its select, insert, update and
 * delete statements with setters, and conversion between a saved row's JSON text and the upload
 * JSON.
 */
package ralvozo.core.bean;

import java.util.ArrayList;

/**
 * 数据表接口：表名、SQL语句、字段与数据的编解码
 */
public interface ITable {

	// 从数据库读出的JSON解码
	public boolean DecodeData(String data);

	// 编码为上传的JSON
	public String EncodeData();

	public String getDeleteSQL();

	// 按插入语句的顺序返回字段值
	public ArrayList<String> getFieldArray();

	/**
	 * The placeholders are bound by position to getFieldArray's values, so the two orders have to
	 * match.
	 */
	public String getInsertSQL();

	public String getSelectSQL();

	public String getTable();

	public String getUpdateSQL();

	public void setDeleteSQL(String deleteSQL);

	public void setInsertSQL(String insertSQL);

	public void setSelectSQL(String selectSQL);

	public void setTable(String table);

	public void setUpdateSQL(String updateSQL);
}
