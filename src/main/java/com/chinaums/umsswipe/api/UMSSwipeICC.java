package com.chinaums.umsswipe.api;

/**
 * 银联刷卡器IC卡功能API接口定义。
 */
public interface UMSSwipeICC extends UMSSwipeBasic {

	/**
	 * 更新AID
	 * @param operation 操作类型
	 * @param aid AID数据
	 */
	public void updateAID(Operation operation, String aid);

	/**
	 * PBOC交易
	 * @param pbocOption 交易选项
	 * @param amount 金额
	 * @param transId 流水号
	 */
	public void startPboc(PbocOption pbocOption, int amount, String transId);

	/**
	 * 发送银联授权系统的返回数据。
	 * @param data　银联授权系统拼装数据包。*/
	public void sendOnlineProcessResult(String data);


	/**
	 * The result comes back through onReturnPowerOnIccResult, with the card type and the ATR.
	 */
	public void powerOnIcc();

	/**
	 * The result comes back through onReturnPowerOffIccResult.
	 */
	public void powerOffIcc();

	/**
	 * The response comes back through onReturnApduResult as a hex string.
	 */
	public void sendApdu(String cmd, int timeout);

	/**
	 * 选择应用
	 * @param index 应用序号
	 */
	public void selectApplication(int index);

	/**
	 * 取消应用选择
	 */
	public void cancelSelectApplication();
}
