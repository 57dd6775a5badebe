package com.chinaums.umsswipe.api;

import java.util.Hashtable;

/**
 * Results arrive only through these callbacks, because every request method returns void.
 * UmsBoxDrvWrapper posts most of them through a main-looper handler. It calls some directly on the
 * caller's thread: the input-check onError, onReturnDeviceInfo, onReturnKsn and onReturnPINResult.
 * It also calls onNoDeviceDetected directly, from onPostExecute. A delegate must be set before any
 * request, because the wrapper never checks it for null.
 */
public interface UMSSwipeBasicDelegate
{

	/**
	 * 提示操作完成。<br>
	 * 参数　result: true:操作完成，设备连接正常；false: 操作未完成，设备连接异常。
     * 能检测设备是否正常连接和支持的功能，如果返回为真，则刷卡器能正常作后续操作；否则不能进行后续操作。
	 * @param result checkDevice操作是否完成
	 */
	public void onReturnCheckDeviceResult (boolean result);
	
	/**
	 * 提示刷卡操作完成。<br>
	 * 参数　result: 刷卡结果的枚举类型。<br>
	 * 参数　dicResult: 刷卡数据的集合（中文）： maskedPAN（卡号）；SERIAL（卡序列号）；cardDate（有效期）；expiryDate（有效期）；serviceCode(服务码)；IC(磁道IC数据)；track1（磁道１数据）；encTrack1(加密磁道１数据)；track2(磁道2数据)；encTrack2(加密磁道２数据)；track3（磁道3数据）；encTrack3(加密磁道3数据)；authData（防伪数据）。字符串表示为字节的集合；为避免重复交易，encTrack2中有有效日期。
	 * @param result 刷卡结果的枚举类型
	 * @param dicResult 刷卡数据的集合
	 */
	public void onReturnCheckCardResult(final UMSSwipeBasic.CheckCardResult result, Hashtable<String, String> dicResult);
	
	/**
	 * 请求刷卡
	 */
	public void onWaitingForCard();
	
	/**
	 * 设备信息
	 * @param info 设备状态
	 */
	public void onReturnDeviceInfo(Hashtable<String, String> info);
	
	/**
	 * 加密KSN
	 * @param info 加密KSN
	 */
	public void onReturnKsn(Hashtable<String, String> info);
	
	/**
	 * 电量不足。<br>
	 * 参数　status:电池电量枚举LOW:电量低于25%，CRITICALLY_LOW:电量低于10%.
	 * @param status 电池电量报警枚举状态
	 */
	public void onBatteryLow(final UMSSwipeBasic.BatteryStatus status);
	
	/**
	 * 设备没接上。
	 */
	public void onNoDeviceDetected();
	
	/**
	 * 设备已连接.
	 */
	public void onDevicePlugged();
	
	/**
	 * 设备断开
	 */
	public void onDeviceUnplugged();

	/**
	 * 提示错误信息
	 * @param code 刷卡器反馈的错误码
	 * @param message 对错误的描述
	 */
	public void onError(final UMSSwipeBasic.ErrorCode code, String message);
	
	/**
	 * 刷卡器返回特殊信息。<br>
	 * 提示错误信息　message: 提示信息（中文）：例如，请再刷一次：
	 * @param message  刷卡器返回的信息
	 */
	public void onDisplayText(String message);
	
	/**
	 * 刷卡器已下电。
	 */
	public void onPowerDown();
	
	/**
	 * 提示完成用户防伪验证
	 * @param sig 防伪数据
	 * @param deviceId 设备ID
	 */
	public void onReturnAuthenticateDeviceResult(String sig, String deviceId);
	
	/**
	 * 返回PIN结果。<br>
	 * 参数　result:PIN输入结果的枚举定义（"entered, bypass, cancel, notSupported"）：输入成功／免密／取消输入／不支持密码输入<br>
	 * 参数       track2:第二磁道数据。解析为"二磁道"字符串为：卡号 ＋ “D” + 有效日期 + 密码。<br>
	 * @param result PIN密码处理结果
	 * @param track2 追加PIN密码的第二磁道数据
	 * @param nextTransmitKey 下一次获取防伪数据使用的随机数
	 */
	public void onReturnPINResult(final UMSSwipeBasic.PINResult result, String track2, String nextTransmitKey);
}
