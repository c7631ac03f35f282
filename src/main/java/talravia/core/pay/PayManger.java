/*
 * Singleton module, registered under "pay", that keeps one IPay object per PAY_SDK and routes
 * purchase requests to the one matching the device's carrier. Start must run first: it stores the
 * context that AddSDK hands to each IPay, and that the handler later casts to Activity. A string
 * call reaches the inner Pay method through Execute, which records the point id and posts it to
 * mSyncMainUIHandler. The handler then picks the MOBILE, TELECOM or UNICOM object from
 * KooSysInfo.getISP and calls its Pay.
 */
package talravia.core.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import garsatia.core.KooSysInfo;

import talravia.core.pay.IPay.PAY_SDK;
import talravia.export.Method;
import talravia.export.Module;

/**
 * 支付模块的管理
 *
 */
public class PayManger extends Module
{
	//支付SDK Map对象
	protected Map<PAY_SDK, IPay> mPayMap = new HashMap<PAY_SDK, IPay>();
	// 应用程序上下文环境
	private Context mContext = null;
	/**
	 * Last non-empty point id passed through the "pay" method; stays empty until the first such
	 * call, and GetPointID returns it.
	 */
	private String mPointid = "";

	// 定义UI线程消息
	private static final int MAINUI_MSG		= 100000;
	// 单例对象
	private static PayManger msPayManger = null;
	
	private PayManger()
	{
	}

	/**
	 * 获取PayManger对象
	 * @return PayManger对象
	 */
	public static PayManger SharedPayManger()
	{
		// The outer check skips the lock once the instance exists; the inner check stops two
		// threads that both saw null from each creating one.
		if (msPayManger == null)
		{
			synchronized (PayManger.class)
			{
				if (msPayManger == null)
				{
					msPayManger = new PayManger();
				}
			}
		}

		return msPayManger;
	}


	/**
	 * 支付功能开启入口
	 *
	 * @param context 应用程序上下文环境
	 *
	 * @return True 成功，False 失败
	 */
	public Boolean Start(Context context)
	{
		// 参数合法性检查
		if (context == null)
			throw new NullPointerException();

		mContext = context;

		// Registered in lowercase because Execute lowercases the method name before Find, so "Pay"
		// and "PAY" both resolve here.
		Register("pay", new Pay());
		
		return true;
	}
	
	/**
	 * 添加支付SDK
	 * 
	 * @param sdk	支付SDK标识
	 * @param payObj	支付对象
	 * @param configInfo	支付对象启动所需的基本信息
	 * @param callBack	支付SDK回调对象
	 */
	public Boolean AddSDK(PAY_SDK sdk, IPay payObj, PayInfoArgs[] configInfo, IPayCallBack callBack)
	{
		// 参数合法性检查
		if (sdk == PAY_SDK.NONE)
		{
			// NONE is rejected with false and a log, while null arguments below throw instead.
			Log.e("", "pay sdk init error" + sdk);
			return false;
		}

		// 参数合法性检查
		if (payObj == null)
			throw new NullPointerException();
		// 参数合法性检查
		if (configInfo == null)
			throw new NullPointerException();
		// 参数合法性检查
		if (callBack == null)
			throw new NullPointerException();

		// Start fills the object's point map and runs its Init before the callback is set, and its
		// result is ignored.
		payObj.Start(mContext, configInfo);
		payObj.SetPayCallBackFunction(callBack);

		// Adding the same sdk again replaces the earlier object.
		mPayMap.put(sdk, payObj);

		return true;
	}

	/**
	 * 调用支付功能
	 *
	 * @param sdk 支付SDK标识
	 * @param pointid 计费点
	 *
	 * @return True 成功，False 失败
	 */
	public Boolean Pay(PAY_SDK sdk, String pointid)
	{
		IPay currPayObj = mPayMap.get(sdk);
		if (currPayObj == null)
			throw new NullPointerException();

		// An unregistered sdk throws above; the Boolean from IPay.Pay is discarded, so this
		// returns true whenever it returns.
		currPayObj.Pay(pointid);

		return true;
	}
	
	public String GetPointID()
	{
		return mPointid;
	}

	/**
	 * 定义Pay方法类
	 *
	 */
	private class Pay implements Method
	{
		public String Execute(String pointid, String arg1) 
		{
			
			// An empty point id is only logged; the result is "" either way.
			if (pointid.equals(""))
			{
				Log.e("", "pointid is null");
			}
			else
			{
				mPointid = pointid;
				RunOnUI(mPointid);
			}
		
			return "";
		}	
	}
	
	private void RunOnUI(String pointid)
	{
		Message msgMsg = mSyncMainUIHandler.obtainMessage();
	    msgMsg.what    = MAINUI_MSG;
	    msgMsg.obj	   = pointid;

	    mSyncMainUIHandler.sendMessage( msgMsg );
	}

	@Override
	public String Execute(String methodName, String arg0, String arg1) 
	{
		if ( (methodName == null) || (methodName.equals("")) )
		{
			return "";
		}
		
		String result ="";
		
		// Example: Execute("Pay", "1001", null) finds "pay" and runs Pay.Execute("1001", null); an
		// unknown name returns "".
		Method method = Find(methodName.toLowerCase());
		if ( null != method )
			result = method.Execute(arg0, arg1);

		return result;
	}

	@Override
	public String GetModuleName() {
		return "pay";
	}

	
	//定义更新UI的Handler	        
	private Handler mSyncMainUIHandler = new Handler()
	{
		@Override
		public void handleMessage( android.os.Message msg )
		{
			final String pointid = (String) msg.obj;

			switch( msg.what )
			{
				//运行在UI线程中的方法
				case MAINUI_MSG:
					((Activity)mContext).runOnUiThread(new Runnable(){
						@Override
						public void run()
						{
							String isp = KooSysInfo.getISP(mContext);
							if (isp == null || isp.equals(""))
							{
								Log.e("", "isp is null");
							}
							else
							{
								//选择支付SDK
								IPay payObj = null;
								// A carrier other than these three, or one with no SDK added, ends
								// with no Pay call; MM is never chosen here.
								if (isp.equals(KooSysInfo.ISP_TYPE_CHINAMOBILE))
								{
									payObj = mPayMap.get(PAY_SDK.MOBILE);
								}
								else if (isp.equals(KooSysInfo.ISP_TYPE_CHINATELECOM))
								{
									payObj = mPayMap.get(PAY_SDK.TELECOM);
								}
								else if (isp.equals(KooSysInfo.ISP_TYPE_CHINAUNICOM))
								{
									payObj = mPayMap.get(PAY_SDK.UNICOM);
								}
						
								if (payObj != null)
									payObj.Pay(pointid);
							}
						}
					});
					break;
				default:
					break;
			}
		}
	};
}
