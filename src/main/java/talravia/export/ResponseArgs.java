/*
 * A plain holder that pairs a callback name with its data text; both fields are public and can be
 * changed after construction.
 */
package talravia.export;

/**
 * 异步回调参数，随消息1000交给调用者的Handler
 */
public class ResponseArgs
{
	// 回调函数
	public String callBack = "";
	// 回调函数的参数
	public String callBackData = "";

	public ResponseArgs(String callBack, String callBackData)
	{
		this.callBack = callBack;
		this.callBackData = callBackData;
	}
}
