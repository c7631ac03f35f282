package talravia.export;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块基类，管理模块内的Method方法对象
 */
public abstract class Module 
{
	protected Map<String, Method> mMethodMap = null;

	public Module()
	{
		// Field initializers run before this body, so the map is always created.
		if (mMethodMap == null)
			mMethodMap = new HashMap<String, Method>();
	}
	
	/**
	 * 获取模块名称 
	 * @return	返回模块名称
	 */
	public abstract String GetModuleName();
	
	/**
	 * 返回方法信息 
	 * @param methodName	方法名称
	 * @param arg0			参数0
	 * @param arg1			参数1
	 * @return				返回方法信息
	 */
	public abstract String Execute(String methodName, String arg0, String arg1);

	/**
	 * 在HashMap中查找key对应的Method方法对象 
	 * @param methodName	key
	 * @return				返回Method方法对象
	 */
	public Method Find(String methodName)
	{
		// Null or empty names throw instead of returning null, so callers must check the name
		// first.
		if ( (methodName == null) || (methodName.equals("")) )
			throw new NullPointerException();
		
		return mMethodMap.get(methodName);
	}
	
	/**
	 * 在HashMap中注册键值对  
	 * @param methodName	key
	 * @param method		value
	 */
	public void Register(String methodName, Method method)
	{
		if ( (methodName == null) || (methodName.equals("")) )
			throw new NullPointerException();
		
		if ( method == null )
			throw new NullPointerException();
		
		// Registering an existing name replaces the earlier Method.
		mMethodMap.put(methodName, method);
	}
	
	/**
	 * 当Activity执行onPause时，调用的操作方法。
	 */
	public void onPause(Activity activity)
	{
		
	}
	
	/**
	 * 当Activity执行onResume时，调用的操作方法。
	 */
	public void onResume(Activity activity)
	{
		
	}
	
	/**
	 * 当Activity执行onDestroy时，调用的操作方法。
	 */
	public void onDestroy()
	{
		
	}
}
