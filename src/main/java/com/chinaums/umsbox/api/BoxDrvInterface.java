package com.chinaums.umsbox.api;

import android.content.Context;

/**
 * Low-level box driver. UmsBoxDrvWrapper calls initDriver once in its constructor, then calls
 * checkAndOpenDevice from an AsyncTask background thread.
 */
public interface BoxDrvInterface {
	
	/**
	 * 初始化适配器，在调用其他方法之前需要调用此函数
	 * 
	 * @param appContext - 安卓的AppContext
	 */
	public abstract void initDriver(final Context appContext);
	
	/**
	 * 检测设备是否插入，如果插入，则连接设备
	 * 
	 * @return 是否连接成功
	 */
	public abstract boolean checkAndOpenDevice();
	
	/**
	 * 关闭设备通道
	 */
	public abstract void closeDevice();
	
	/**
	 * 注册以接受通知
	 * 
	 * @param cb - 接收信息的回调接口
	 */
	public abstract void register(BoxDrvCallback cb);
	
	/**
	 * 注销接受通知
	 */
	public abstract void unregister();
	
	/**
	 * 发送指令给设备
	 * 
	 * @param cmd - APDU指令
	 * @return 是否发送成功
	 */
	public abstract boolean send(final byte[] cmd);
}
