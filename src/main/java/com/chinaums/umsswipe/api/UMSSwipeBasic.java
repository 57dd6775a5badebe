package com.chinaums.umsswipe.api;

/**
 *	银联刷卡器基本功能API接口定义
 */
public interface UMSSwipeBasic
{

	/**
	 * 设置设备状态监听器，用于监听设备状态的变化和磁道数据的接收情况。
	 * @param listener 设备状态监听器
	 */
	public void setUMSSwipeDelegate(UMSSwipeBasicDelegate listener);
	
	/**
	 * 重置API。该方法的主要作用：　取消正在执行的任务，例如，交易，用户防伪认证，请求磁道信息等；
     * 断开刷卡器电源和关闭通讯口。
	 */
	public void resetUMSSwipe();
	
	/**
	 * In UmsBoxDrvWrapper this returns the last plug state seen by the headset receiver. It stays
	 * false until startAudio has registered that receiver and a plug broadcast has arrived, and
	 * stopAudio resets it to false.
	 */
	public boolean isDevicePresent();
	
	/**
	 * UmsBoxDrvWrapper returns a fixed string for the wrapper itself. No value is read from the
	 * device.
	 */
	public String getApiVersion();

	/**
	 * 关闭音频接收
     * 刷卡器的音频信号采音，尽可能迅速关闭，确保设备与耳机设备已正常断开；
	 */
	public void stopAudio(); 

	/**
	 * 开启音频接收
     * 刷卡器的音频信号采音，应用启动后就应该调用。该方法可以累计调用，但只有第一次由关到开的调用才最有效。在事件回调中，会告知设备连接状态，只有设备正常连接，才可执行其他指令，否则，所有基于设备的操作行为都被拒绝，并返回设备错误码。
	 */
	public void startAudio();


	/**
	 * 对刷卡器初始化，初始化成功后才调用其他命令。
     * 该接口将刷卡器电源上电，并设置通讯口，将其他后续指令所需的比如：　公钥，AID列表等信息，上传到刷卡器内存。
	 */
	public void checkDevice();


	/**
	 * 获取设备信息
	 */
	public void getDeviceInfo();

	/**
	 * 获取暗码
	 */
	public void getKsn();
	
	/**
	 * 对刷卡器进行用户防伪认证
	 * @param authRandom 用于用户防伪的随机数
	 */
	public void authenticateDevice(String authRandom);
	
	/**
	 * 刷卡
	 * @param transId 流水号
	 * @param trackRandom 获取磁道信息使用的随机数
	 * @param authRandom 用于用户防伪的随机数
	 */
	public void checkCard(String transId, String trackRandom,String authRandom);
	
	/**
	 * 请求输入PIN密码
	 */
	public void requestPIN();
	
	/**
	 * 交易结果
	 */
	public enum TransactionResult 
	{
		/** 批准交易 */
		APPROVED,
		/** 终止交易 */
		TERMINATED,
		/** 拒绝交易 */
		DECLINED,
		/** 用户取消交易*/
		CANCEL,		
		/** 公钥获取失败 */
		CAPK_FAIL,		
		/** 不支持的IC卡 */
		NOT_ICC,		
		/** 应用选择失败 */
		SELECT_APP_FAIL,
		/** 设备错误 */
		DEVICE_ERROR,		
		/** 读取卡数据失败 */
		LOAD_FAIL;
		
	}
	
	/**
	 * Pboc交易选项。
	 */
	public enum PbocOption
	{
		/**
		 *　线下支付
		 */
		ONLINE_PAY, 
		
		/**
		 * 余额查询 
		 */
		ONLINE_INQUIRY, 
		
				/**
				 * 脱机消费联机圈存
				 */
		ONLINE_CREDIT_FOR_LOAD;
	}
	
	/*
	 * 交易类型
	 */
	public enum TransactionType
	{
		GOODS,
		SERVICES,
		CASHBACK,
		INQUIRY,
		TRANSFER,
		PAYMENT,
	}
	
	/**
	 * 操作类型
	 */
	public enum Operation
	{
		/**
		 * 删除所有
		 */
		REMOVE_ALL,
		
		/**
		 * 增加
		 */
		ADD,
		
		/**
		 * 删除
		 */
		REMOVE;
	}
	
	/**
	 * 电池电量参数
	 */
	public enum BatteryStatus 
	{
		/**
		 * Per onBatteryLow, LOW means the charge is under 25%.
		 */
		LOW,
		/**
		 * CRITICALLY_LOW means the charge is under 10%.
		 */
		CRITICALLY_LOW;
	}
	
	/**
	 * 错误代码
	 */
	public enum ErrorCode 
	{
		/** 未知原因*/
		UNKNOWN,
		/** 命令不支持*/
		CMD_NOT_AVAILABLE,
		/** 超时*/
		TIMEOUT,
		/** 设备忙*/
		DEVICE_BUSY,
		/** 设备已复位*/
		DEVICE_RESET,
		/** 输入超出指定范围 */
		INPUT_OUT_OF_RANGE,
		/** 输入格式非法 */
		INPUT_INVALID_FORMAT,
		/** 输入数据全为0 */
		INPUT_ZERO_VALUES,
		/** 输入参数无效 */
		INPUT_INVALID,
		/** 不允许的交易类型 */
		CASHBACK_NOT_SUPPORTED,
		/** 结果解密CRC校验错误 */
		CRC_ERROR,
		/** 通信错误 */
		COMM_ERROR;
	}
	
	/**
	 * 刷卡结果
	 */
	public enum CheckCardResult
	{
		/**
		 * 无结果
		 */
		NONE,
		/**
		 * IC卡
		 */
		ICC, 
		/**
		 * 非IC卡
		 */
		NOT_ICC,
		/**
		 * 读取磁道错误
		 */
		BAD_SWIPE,
		/**
		 * 磁条卡 
		 */
		MCR, 
		/**
		 * 磁头出错 
		 */
		MAG_HEAD_FAIL, 
		/**
		 * 无响应
		 */
		NO_RESPONSE,
		/**
		 * 旧的设备（不支持接触IC卡和软决策）
		 */
		OLD_DEVICE;
	}
	
	/**
	 * PIN密码结果
	 */
	public enum PINResult
	{
		/**
		 * 密码输入成功
		 */
		ENTERED, 
		/**
		 * 免密 
		 */
		BYPASS, 
		/**
		 *  取消输入密码 
		 */
		CANCEL,
		/**
		 * 不支持PIN密码
		 */
		UNSUPPORTED;
	}
}
