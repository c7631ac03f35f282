package talravia.core.pay;

/**
 * 计费点信息
 */
public class PayInfoArgs
{
	// 计费点
	public String pointid = "";
}
