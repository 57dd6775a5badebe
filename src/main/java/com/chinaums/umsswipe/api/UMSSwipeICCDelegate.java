package com.chinaums.umsswipe.api;

import java.util.ArrayList;

/**
 * 银联刷卡器IC卡功能回调接口定义。
 */
public interface UMSSwipeICCDelegate extends UMSSwipeBasicDelegate{
	

	/**
	 * 设置Pboc的在线交易结果
	 * @param succ - 是否成功 true：成功 false：失败
	 * @param data - 设置Pboc 交易结果
	 */
	public void onReturnStartPbocResult(boolean succ, String data);
	
	/**
	 * 提示交易结果
	 * @param result 交易结果详情
	 */
	public void onReturnTransactionResult(UMSSwipeBasic.TransactionResult result);
	
	/**
	 * 撤销数据
	 * @param reversalData 撤销数据
	 */
	public void onReturnReversalData(String reversalData);
	
	/**
	 * 除了TC和ARQC之外所有的 log field 信息
	 * @param logData log信息
	 */
	public void onReturnLogData(String logData);
	
	/**
	 * 上电
	 * @param succ - 是否成功 true：成功 false：失败
	 * @param data - 卡的类型 0=10H ,1=20H ,2=30H ,3=60H
	 * @param atr - atr 的16进制字符串
	 * @param errorCode - 如果 成功，errorCode=0
	 * 如果失败，errorCode=-1 第二个参数data 返回错误信息
	 */
	public void onReturnPowerOnIccResult(boolean succ,String data, String atr,int errorCode);
	
	/**
	 * 下电
	 * @param succ - 是否成功 true:成功，false:失败
	 */
	public void onReturnPowerOffIccResult(boolean succ);
	
	/**
	 * Apdu 指令
	 * @param succ - 是否成功 true：成功 false：失败
	 * @param response - 返回 apdu 16进制字符串
	 * @param errorCode - 如果 成功，errorCode=0
	 *如果失败，errorCode=-1 第二个参数data 返回错误信息
	 */
	public void onReturnApduResult(boolean succ, String response, int errorCode);
	
	/**
	 * 请求联机授权
	 * @param tlv - EMV格式（tag=value）的TLV格式字符串
	 * @param pinBlockAndKsn - 如果需要PIN，这个参数包含PIN密码和KSN
	 */
	public void onRequestOnlineProcess(String tlv, String pinBlockAndKsn);	
	
	/**
	 * 更新AID结果
	 * @param succ - 是否成功 true：成功 false：失败
	 */
	public void onReturnUpdateAIDResult(boolean succ);
	
	/**
	 * 支持非接应用选择
	 * @param listApp 应用列表
	 */
	public void onRequestSelectApplication(ArrayList<String> listApp);
	
	/**
	 * 磁道２脱敏信息回调 <br>
	 * 参数　maskedPAN:脱敏后的卡号，例如:459705******4933 　
	 */
	public void onReturnMaskedPAN(String maskedPAN);
	
}
