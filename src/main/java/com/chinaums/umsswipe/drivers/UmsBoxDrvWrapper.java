/*
 * Adapts a BoxDrvInterface card-reader driver to the UMSSwipeBasic API by turning each request
 * into a command exchange and each reply into delegate callbacks. BoxReceiver tracks plug state
 * from headset broadcasts once startAudio has run. checkDevice, authenticateDevice and checkCard
 * record a state and their inputs, then open the device on a background task if it is not already
 * open; _afterDeviceOpen continues according to that state. For auth and swipe it registers
 * DriverCallback and sends the authentication command. The reply either ends the request or,
 * during a swipe, leads to the read-track command.
 */
package com.chinaums.umsswipe.drivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;

import com.chinaums.umsbox.api.BoxDrvCallback;
import com.chinaums.umsbox.api.BoxDrvInterface;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.chinaums.umsswipe.utils.ByteUtils;
import com.chinaums.umsswipe.utils.Log;

import java.util.Hashtable;

public class UmsBoxDrvWrapper implements UMSSwipeBasic {
    static final String versionInfo = "UmsBoxDrvWrapper 1.0.0"; 
    /**
     * Values for state. The initial 0 matches none of them, so _afterDeviceOpen does nothing until
     * a request sets one.
     */
    static final int AUTH = 1;
    static final int SWIPE = 2;
    static final int CHECK = 3;
    
	private Context context;
	private BoxReceiver boxReceiver;
	private BoxDrvInterface driver;
	private UMSSwipeBasicDelegate delegate;
	private Handler handler;
	
	/**
	 * =0 initialized
	 * =1 authDevice
	 * =2 checkCard
	 * =3 checkDevice
	 */
	private int state = 0;

	/**
	 * Request inputs are kept across the asynchronous open: authRandom feeds the authentication
	 * command, and orderId and trackRandom feed the read-track command. authData and deviceId come
	 * from the authentication reply and are added to the swipe result.
	 */
	private String authRandom;// 认证随机数
	private String orderId;// 流水号
	private String trackRandom;// 磁道随机数
	private String authData;
	private String deviceId;
	
	/**
	 * isSwiping is true while a read-track command is outstanding. While it is set, bad-swipe
	 * statuses and timeouts resend the read instead of being reported.
	 */
	private boolean isBoxPlugged = false;
	private boolean isDeviceOpen = false;
	private boolean isSwiping = false;
	
	public UmsBoxDrvWrapper(BoxDrvInterface bdrv, Context cxt) {
		driver = bdrv;
		context = cxt;
		// initDriver runs before any other driver call, as the driver requires. The handler is
		// bound to the main looper so that posted callbacks run on the UI thread.
		driver.initDriver(context);
		handler = new Handler(cxt.getMainLooper());
	}
	
	@Override
	public void setUMSSwipeDelegate(UMSSwipeBasicDelegate listener) {
		delegate = listener;
	}

	@Override
	public void resetUMSSwipe() {
		// 在这里关闭设备，可以wrapper里面追踪一个状态，用来防止重复关闭
		if (isDeviceOpen){
			Log.d("Close device.");
			driver.closeDevice();
			driver.unregister();
			isDeviceOpen = false;
			// Clearing isSwiping makes a later timeout be reported as an error rather than
			// retried.
			isSwiping = false;
		}
	}

	@Override
	public boolean isDevicePresent() {
		// Reflects only broadcasts received since startAudio; stopAudio sets it back to false.
		return isBoxPlugged;
	}

	@Override
	public String getApiVersion() {
		return versionInfo;
	}

	@Override
	public void stopAudio() {
		Log.d("Stop audio.");
		// The receiver is unregistered only if startAudio registered it, so a second stopAudio
		// skips that step. The device is closed either way through resetUMSSwipe.
		if (boxReceiver != null){
			isBoxPlugged = false;
			context.unregisterReceiver(boxReceiver);
			boxReceiver = null;
		}
		resetUMSSwipe();
	}

	@Override
	public void startAudio() {
		Log.d("Start audio");
		// Registers only once, so repeated calls do nothing. ACTION_HEADSET_PLUG is a sticky
		// broadcast, so registering also delivers the current plug state at once.
		if (boxReceiver == null){
			boxReceiver = new BoxReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
			intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
			intentFilter.setPriority(Integer.MAX_VALUE);
			context.registerReceiver(boxReceiver, intentFilter);
		}
	}

	@Override
	public void checkDevice() {
		state = CHECK;
		// Resetting first closes any open channel, so the check always reports a fresh
		// checkAndOpenDevice attempt.
		resetUMSSwipe();
		_openDevice();
	}
	
	private void _openDevice() {
		isSwiping = false;
		// If the device is already open, the continuation runs at once on the caller's thread;
		// otherwise it runs after OpenDeviceTask finishes.
		if (!isDeviceOpen) {
			new OpenDeviceTask().execute();
		} else {
			_afterDeviceOpen(true);
		}
	}

	// 设备打开后按当前状态继续处理
	private void _afterDeviceOpen(boolean opened) {
		// In the CHECK case the driver callback is not registered; a later auth or swipe on the
		// open device registers it.
		isDeviceOpen = opened;
		switch (state) {
		case AUTH:
		case SWIPE:
			if (opened) {
				driver.register(callback); // 注册数据回调函数
				_authenticateDevice(); // 发送防伪认证指令
			} else {
				// Reached only through onPostExecute with a failed open, so this call already runs
				// on the main thread.
				delegate.onNoDeviceDetected();
			}
			break;
		case CHECK:
			runOnUIThread(new Runnable(){
				@Override
				public void run() {
					delegate.onReturnCheckDeviceResult(isDeviceOpen);
				}});
			break;
		default:
		}
	}

	@Override
	public void getDeviceInfo() {
		// Answered synchronously on the caller's thread and always marks the box as an old device;
		// getKsn likewise returns an empty table.
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		hashtable.put("isOldDevice", "true");
		delegate.onReturnDeviceInfo(hashtable);
	}

	@Override
	public void getKsn() {
		delegate.onReturnKsn(new Hashtable<String, String>());
	}

	@Override
	public void authenticateDevice(String random) {
		if(random==null || random.length()!=16){
			delegate.onError(ErrorCode.INPUT_INVALID, "认证随机数错误");
			return;
		}
		state = AUTH;
		authRandom = random;
		_openDevice();
	}

	@Override
	public void checkCard(String transId, String track2Random,
			String authSigRandom) {
		// Checks stop at the first failure, and each failure is reported synchronously as
		// INPUT_INVALID: transId and track2Random must be 12 characters long, and authSigRandom
		// 16.
		if(transId==null || transId.length()!=12){
			delegate.onError(ErrorCode.INPUT_INVALID, "流水号错误");
			return;
		}
		
		if(track2Random==null || track2Random.length()!=12){
			delegate.onError(ErrorCode.INPUT_INVALID, "磁道随机数错误");
			return;
		}
		
		if(authSigRandom==null || authSigRandom.length()!=16){
			delegate.onError(ErrorCode.INPUT_INVALID, "认证随机数错误");
			return;
		}
		
		// Inputs are stored only after every check passes, so a rejected call keeps the previous
		// request's values.
		state = SWIPE;
		orderId = transId;
		trackRandom = track2Random;
		authRandom = authSigRandom; 
		_openDevice();
	}

	@Override
	public void requestPIN() {
		// 不支持PIN密码，总是返回UNSUPPORTED
		delegate.onReturnPINResult(UMSSwipeBasic.PINResult.UNSUPPORTED, null, null);
	}
	
	private class OpenDeviceTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			Log.d("Opening device.");
			try {
				// Opening runs off the main thread, and any exception counts as a failure to open.
				return driver.checkAndOpenDevice();
			} catch(Exception e) {
				Log.d("Cannot open device", e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Log.d("Open device result: " + result);
			_afterDeviceOpen(result);
		}
	}

	private DriverCallback callback = new DriverCallback();
	/**
	 * Receives driver replies and events; every delegate call it makes is posted through
	 * runOnUIThread.
	 */
	private class DriverCallback implements BoxDrvCallback{
		@Override
		public void onReceive(byte[] apdu){
			String respApdu = ByteUtils.byteArray2HexString(apdu);
			Log.d("Received apdu: "+respApdu);
			// Byte 2 of each reply is a status, and any nonzero value ends handling here.
			byte status = getStatus(apdu);
			if(status!=0){// 不是处理成功	
				// During a swipe, statuses 0x65, 0x92 and 0x93 prompt the user and resend the read
				// command. Other statuses, or these outside a swipe, become COMM_ERROR with the
				// translated text.
				if(isSwiping && (status==(byte)0x65 || status==(byte)0x92 || status==(byte)0x93)){
					runOnUIThread(new Runnable(){
						@Override
						public void run(){
							delegate.onDisplayText("请再刷一次！");
							_readTrack2();// 继续刷卡
						}
					});
				}else{
					postError(ErrorCode.COMM_ERROR, translateError(status));
				}
				return;
			}			
			// Bytes 3 and 4 give the data length as hex, and data starts at byte 5. For example,
			// length bytes 00 16 give 22, so indices 5 to 26 are copied.
			int dataLen = getLen(apdu);
			byte[] data = ByteUtils.getData(apdu, 5, 5+dataLen-1);
			
			// 返回的防伪结果
			if(respApdu.startsWith("e104")){
				// Data bytes 0-15 become authData as hex and bytes 16-21 become deviceId as BCD.
				// During a swipe they are kept for the card result and the read command follows.
				authData = ByteUtils.getHexString(data, 0, 15);
				deviceId = ByteUtils.getBCDString(data, 16, 21);
				if(state==SWIPE){
					_readTrack2();
				}else{
					runOnUIThread(new Runnable(){
						@Override
						public void run() { delegate.onReturnAuthenticateDeviceResult(authData, deviceId); }});
				}
			}else if(respApdu.startsWith("e102")){// 返回刷卡结果
				isSwiping = false;
				// Data bytes 0-2 and 3-4 as BCD, joined by six asterisks, form a value such as
				// 459705******4933. Bytes 5-132 are the encrypted track 2 as hex.
				String maskedPAN = ByteUtils.getBCDString(data, 0, 2) + "******" + ByteUtils.getBCDString(data, 3, 4);
				String encTrack2 = ByteUtils.getHexString(data, 5, 132);
			    Hashtable<String, String> result = new Hashtable<String, String>();
				result.put("encTrack2RSA", encTrack2);
			    result.put("deviceId", deviceId);
			    result.put("maskedPAN", maskedPAN);
			    result.put("authData", authData);
			    runOnUIThread(new Runnable() { 
					@Override
					public void run() { delegate.onReturnCheckCardResult(CheckCardResult.OLD_DEVICE, result); }});
			} else {
				// Any other reply code with a zero status is reported as an unsupported command.
				postError(ErrorCode.CMD_NOT_AVAILABLE, "无此指令");
			}
		}
		
		private byte getStatus(byte[] apdu) {
			return apdu[2];
		}
		
		private int getLen(byte[] apdu) {
			String len = ByteUtils.byteArray2HexString(ByteUtils.getData(apdu, 3, 4));
			return Integer.parseInt(len,16);
		}
		
		@Override
		public void onTimeout() {
			// A timeout during a swipe resends the read command instead of reporting TIMEOUT.
			if(isSwiping){
				runOnUIThread(new Runnable(){
					@Override
					public void run(){
						_readTrack2();
					}
				});
			}else{
				postError(ErrorCode.TIMEOUT, "超时");
			}
		}
				
		@Override
		public void onError(int e, String msg) {
			// The driver's numeric code is not passed on; both errors and warnings reach the
			// delegate as UNKNOWN with the driver's message.
			postError(ErrorCode.UNKNOWN, msg);
		}

		@Override
		public void onWarning(int e, String msg) {
			postError(ErrorCode.UNKNOWN, msg);
		}
		
		private String translateError(byte status) {
			switch(status){
			case (byte) 0x00: return "处理成功";	
			case (byte) 0x61: return "参数错误";	
			case (byte) 0x62: return "数据域长度错误";
			case (byte) 0x63: return "LEN长度错误";
			case (byte) 0x64: return "TYPE错误";
			case (byte) 0x65: return "读取磁条卡数据格式错误";
			case (byte) 0x91: return "读取设备信息失败";
			case (byte) 0x92: return "读取磁条卡数据超时";
			case (byte) 0x93: return "读取磁条卡刷卡失败";
			case (byte) 0x94: return "设备认证失败";
			case (byte) 0x95: return "外部认证失败";
			case (byte) 0x96: return "写条件不满足";
			case (byte) 0x97: return "公钥灌装失败";
			case (byte) 0x98: return "生成密钥对失败";
			// status is a signed byte, so an unlisted code such as 0x99 prints as -103.
			default: return "未知错误("+status+")";
			}
		}
	}
	
	private void postError(final ErrorCode code, final String msg) { 
		runOnUIThread(new Runnable(){
			@Override
			public void run() {
				delegate.onError(code, msg);
			}
		});
	}
	
	/**
	 * 发送防伪认证指令
	 */
	private void _authenticateDevice(){
		// Sent only on an open device; the reply arrives later in DriverCallback.onReceive and
		// starts with e104.
		if(!isDeviceOpen) return;
		String cmd = "e1 04 00 09 01 "+authRandom;
		Log.d("Sending authenticate command: " + cmd);
		driver.send(ByteUtils.hexString2ByteArray(cmd));
	}
	
	/**
	 * 发送刷卡指令
	 */
	private void _readTrack2() {
		if(!isDeviceOpen) return;
		// Set before sending so that a timeout or bad-swipe reply triggers another read. orderId
		// is sent as the hex of its bytes after trackRandom.
		isSwiping = true;
		String cmd = "e1 02 00 13 02 "+trackRandom+ByteUtils.byteArray2HexString(orderId.getBytes());
		Log.d("Sending read track command: " + cmd);
		driver.send(ByteUtils.hexString2ByteArray(cmd));
		runOnUIThread(new Runnable(){
			@Override
			public void run() { delegate.onWaitingForCard(); }});
	}
	
	/**
	 * plug and unplug act only on a change, so repeated broadcasts notify the delegate once.
	 */
	private class BoxReceiver extends BroadcastReceiver{
		private void unplug() {
			if (isBoxPlugged) {
				Log.d("Device unplugged");
				isBoxPlugged = false;
				// Unplugging closes and unregisters an open channel before the delegate is
				// notified.
				if (isDeviceOpen) {
					driver.closeDevice();
					driver.unregister();
					isDeviceOpen = false;
				}
				runOnUIThread(new Runnable() {
					@Override
					public void run() {
						delegate.onDeviceUnplugged();
					}
				});
			}
		}
		
		private void plug() {
			if (!isBoxPlugged) {
				Log.d("Device plugged");
				isBoxPlugged = true;
				runOnUIThread(new Runnable() {
					@Override
					public void run() {
						delegate.onDevicePlugged();
					}
				});
			}
		}

		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
				// A plug broadcast with no state extra is ignored. State 0 means unplugged and any
				// other value means plugged; becoming-noisy always counts as unplugged.
				if (intent.hasExtra("state")) {
					if (intent.getIntExtra("state", 0) == 0)
						unplug();
					else
						plug();
				}
			} else if (intent.getAction().equalsIgnoreCase(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
				unplug();
			}
		}
	}
	
	private void runOnUIThread(Runnable r){
		// The runnable runs later on the main looper, in posting order, even when the caller is
		// already on the main thread.
		handler.post(r);
	}
}
