package talravia.core.pay;

/**
 * 支付SDK回调对象，由PayManger的调用者实现
 */
public interface IPayCallBack
{
}
