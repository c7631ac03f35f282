/*
 * Generic string-keyed registry on a HashMap. Find and Register throw NullPointerException for a
 * null or empty key, and Register also throws for a null value. A duplicate key overwrites the
 * earlier value.
 */
package talravia.export;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * adpter控制器信息 
 */
public class Controller<T>
{
	protected Map<String, T> mMap = null;

	public Controller()
	{
		if (mMap == null)
			mMap = new HashMap<String, T>();
	}
	
	/**
	 * 在HashMap中查找key内容 
	 * @param key		主键
	 * @return			返回key内容
	 */
	public T Find(String key)
	{
		if ( (key == null) || (key.equals("")) )
			throw new NullPointerException();
		
		return mMap.get(key);
	}
	
	/**
	 * 在HashMap中添加key内容 
	 * @param key	主键
	 * @param value 对应主键的内容
	 * @return		添加成功返回true
	 */
	public boolean Register(String key, T value)
	{
		if ( (key == null) || (key.equals("")) )
			throw new NullPointerException();
		
		if (value == null)
			throw new NullPointerException();
		
		mMap.put(key, value);
		
		return true;
	}
	
	public Set<String> keySet()
	{
		// Returns the map's live key view, not a copy.
		return mMap.keySet();
	}
}
