package talravia.export;

/**
 * 模块内的指令接口，每个指令类实现该接口
 */
public interface Method
{
	/**
	 * 执行指令
	 * @param arg0	参数0
	 * @param arg1	参数1
	 * @return		返回结果
	 */
	public String Execute(String arg0, String arg1);
}
