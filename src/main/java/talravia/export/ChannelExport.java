/*
 * Singleton registry that maps module names to Module objects, routes string requests to them and
 * forwards Activity lifecycle events. Start fills the map with five adapters keyed by their own
 * GetModuleName. RegisterModule adds more, and RequestChannel lowercases the module name and
 * delegates to Module.Execute. mModule is null until Start runs, so the other methods need Start
 * first.
 */
package talravia.export;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import talravia.core.KooAyncAdapter;
import talravia.core.RalvoZoAdapter;
import talravia.core.KooJSCBAdapter;
import talravia.core.TalraViaAdapter;
import talravia.core.KooSysAdapter;

/**
 *  adatper模块
 *
 */
public class ChannelExport 
{
	private static final String TAG = ChannelExport.class.getSimpleName();
	
	// 渠道信息导出模块唯一实例
	private static ChannelExport mChannelExport = null;
	// 渠道基本信息Map列表
	private Map<String, Module> mModule = null;
	
	private ChannelExport()
	{
	}
	
	/**
	 * 获取渠道信息导出模块唯一单例
	 * @return		渠道信息导出模块
	 */
	public static ChannelExport SharedChannelExport()
	{
		// Created lazily on first call, with no lock.
		if (mChannelExport == null)
		{
			mChannelExport = new ChannelExport();
		}
		
		return mChannelExport;
	}
	
	/**
	 * 添加渠道信息供管理器调用
	 * @param context	上下文环境
	 * @param handler	异步线程
	 * @return			渠道信息添加结果
	 */
	public boolean Start(Context context, Handler handler)
	{
		if (mModule == null)
		{
			mModule = new HashMap<String, Module>();
		}
		
		// Clearing makes Start repeatable: a second call drops modules added through
		// RegisterModule and builds new instances of the non-shared adapters.
		mModule.clear();

		// 系统信息
		KooSysAdapter sysAdapter = new KooSysAdapter(context);
		mModule.put(sysAdapter.GetModuleName(), sysAdapter);

		// 扩展信息
		TalraViaAdapter marketAdapter = new TalraViaAdapter(context);
		mModule.put(marketAdapter.GetModuleName(), marketAdapter);
        
		// 异步信息
        KooAyncAdapter ayncAdapter = new KooAyncAdapter(context, handler);
        mModule.put(ayncAdapter.GetModuleName(), ayncAdapter);
        
        // 数据信息
        RalvoZoAdapter dataAdapter = RalvoZoAdapter.SharedRalvoZoAdapter();
        // This adapter and the JS one are shared singletons, so restarts reuse the same instances.
        mModule.put(dataAdapter.GetModuleName(), dataAdapter);
        
        // JS信息
        KooJSCBAdapter jsCBAdapter = KooJSCBAdapter.SharedJSCBAdapter();
        // The JS callback adapter gets the handler before it is registered.
        jsCBAdapter.Start(handler);
        mModule.put(jsCBAdapter.GetModuleName(), jsCBAdapter);
        
		return true;
	}
	
	public boolean RegisterModule(String moduleName, Module module)
	{
		// These assert statements only run when assertions are enabled, so the explicit checks
		// below are what reject bad input at runtime.
		assert(moduleName != null && !moduleName.equals(""));
		assert(module != null);
		
		if ( (null == moduleName) || (moduleName.equals("")) )
		{
			Log.e(TAG, "key is null");
			return false;
		}
		
		if ( null == module )
		{
			Log.e(TAG, "module object is null");
			return false;
		}
		
		// The key is stored as given, while RequestChannel lowercases before lookup, so only
		// lowercase names are reachable there.
		mModule.put(moduleName, module);
		return true;
	}

	/**
	 * 请求渠道标识信息
	 * @param moduleName	Module名称
	 * @param methodName	Method名称
	 * @param arg0			参数0
	 * @param arg1			参数1
	 * @return				返回结果
	 */
    public String RequestChannel(String moduleName, String methodName, String arg0, String arg1)
    {
    	if ((moduleName == null) || (moduleName.equals("")))
		{
			return "";
		}
		
		String result ="";
		
		// Example: "ABC" is looked up as "abc"; a missing module leaves the result "".
		Module module = mModule.get(moduleName.toLowerCase());
		if (null != module)
			result = module.Execute(methodName, arg0, arg1);
		
		return result;
    }
    
    /**
	 * 当Activity执行onPause时，调用的操作方法。
	 */
	public void onPause(Activity activity)
	{
		// Every registered module receives the event, in HashMap key order, which is unspecified.
		Set<String> keySet = mModule.keySet();
		Iterator<String> iter = keySet.iterator();
    	while (iter.hasNext())
    	{
    		Module value = mModule.get(iter.next());
    		value.onPause(activity);
    	}
	}

	/**
	 * 当Activity执行onResume时，调用的操作方法。
	 */
	public void onResume(Activity activity)
	{
		Set<String> keySet = mModule.keySet();
		Iterator<String> iter = keySet.iterator();
    	while (iter.hasNext())
    	{
    		Module value = mModule.get(iter.next());
    		value.onResume(activity);
    	}
	}
	
	/**
	 * 当Activity执行onDestroy时，调用的操作方法。
	 */
	public void onDestroy()
	{
		Set<String> keySet = mModule.keySet();
		Iterator<String> iter = keySet.iterator();
    	while (iter.hasNext())
    	{
    		Module value = mModule.get(iter.next());
    		value.onDestroy();
    	}
	}
}
