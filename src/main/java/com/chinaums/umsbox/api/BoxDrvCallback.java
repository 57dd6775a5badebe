package com.chinaums.umsbox.api;

/**
 * Driver events for the box. UmsBoxDrvWrapper relays each one to its delegate through a
 * main-looper handler.
 */
public interface BoxDrvCallback {
	
	/**
	 * 错误回调<br/>
	 * 返回最新错误码
	 * 
	 * @param e - 错误码
	 * @param msg - 错误信息
	 */
	public abstract void onError(final int e, final String msg);
	
	/**
	 * 警告信息
	 * 
	 * @param e - 错误码
	 * @param msg - 错误信息
	 */
	public abstract void onWarning(final int e, final String msg);
	
	/**
	 * 超时
	 */
	public abstract void onTimeout();
	
	/**
	 * 接收到数据的回调函数
	 * 
	 * @param apdu - APDU报文信息
	 */
	public abstract void onReceive(final byte[] apdu);
}
