package talravia.core.pay;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 定义支付抽象类
 *
 */
public abstract class IPay
{
	/**
	 * 定义支付SDK标识
	 *
	 */
	public enum PAY_SDK     {NONE, MM, MOBILE, UNICOM, TELECOM};
	// 支付回调对象
	protected IPayCallBack mPayCallBack = null;
	protected Context mContext = null;

	/**
	 * 启动支付功能
	 *
	 * @param context 应用程序上下文环境
	 * @param configInfo 支付初始化信息
	 *
	 * @return True 启动成功，False 启动失败
	 */
	public Boolean Start(Context context, PayInfoArgs[] configInfo)
	{
		mContext = context;
		// A null configInfo throws here; an empty array adds no billing points.
		for (int i = 0; i < configInfo.length; ++i)
		{
			// Points are keyed by pointid, so a later duplicate replaces the earlier one.
			mPayMap.put(configInfo[i].pointid, configInfo[i]);
		}
		
		// Init runs after the map is filled, so it can read every billing point.
		Init(context);

		return true;
	}

	/**
	 * 设置支付回调函数
	 *
	 * @param callBack 支付回调对象
	 */
	public void SetPayCallBackFunction(IPayCallBack callBack)
	{
		mPayCallBack = callBack;
	}

	/**
	 * 调用支付
	 *
	 * @param pointid 计费点
	 *
	 * @return True 成功，False 失败
	 */
	public abstract Boolean Pay(String pointid);

	/**
	 * 支付对象初始化
	 *
	 * @param context 应用程序上下文环境
	 *
	 * @return True 成功，False 失败
	 */
	public abstract Boolean Init(Context context);

	public IPay()
	{
		// Field initializers, including mPayMap = null, run before this body, so the map is always
		// created here.
		if (mPayMap == null)
			mPayMap = new HashMap<String, PayInfoArgs>();
	}

	// 计费点信息Map对象
	protected Map<String, PayInfoArgs> mPayMap = null;

}
