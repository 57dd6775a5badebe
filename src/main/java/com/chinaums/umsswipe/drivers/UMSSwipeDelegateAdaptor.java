/*
 * Gives every delegate callback a body that writes one debug line through utils.Log and keeps
 * nothing. A driver can therefore call any callback, and a subclass overrides only the ones it
 * handles, as SwipeExample does. Each line is the callback's name, then a colon and its arguments
 * joined by single spaces. A Hashtable prints by its toString, and a null argument prints as the
 * text null through string concatenation.
 */
package com.chinaums.umsswipe.drivers;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.chinaums.umsswipe.utils.Log;

import java.util.Hashtable;

/**
 * The default delegate: each callback only logs its name and arguments. A caller extends it and
 * overrides the callbacks it wants.
 */
public class UMSSwipeDelegateAdaptor implements UMSSwipeBasicDelegate {

	/**
	 * UmsSwipeDriverFactoryTest's defaultDelegate looks for this exact text under the UMSSwipe
	 * tag, so a change to the format breaks that test.
	 */
	@Override
	public void onReturnCheckDeviceResult(boolean result) {
		Log.d("onReturnCheckDeviceResult: " + result);
	}

	@Override
	public void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult result, Hashtable<String, String> dicResult) {
		// The whole table goes into one line, in whatever order Hashtable's toString gives.
		Log.d("onReturnCheckCardResult: " + result + " " + dicResult);
	}

	@Override
	public void onWaitingForCard() {
		Log.d("onWaitingForCard");
	}

	@Override
	public void onReturnDeviceInfo(Hashtable<String, String> info) {
		Log.d("onReturnDeviceInfo: " + info);
	}

	@Override
	public void onReturnKsn(Hashtable<String, String> info) {
		Log.d("onReturnKsn: " + info);
	}

	@Override
	public void onBatteryLow(UMSSwipeBasic.BatteryStatus status) {
		Log.d("onBatteryLow: " + status);
	}

	@Override
	public void onNoDeviceDetected() {
		Log.d("onNoDeviceDetected");
	}

	@Override
	public void onDevicePlugged() {
		Log.d("onDevicePlugged");
	}

	@Override
	public void onDeviceUnplugged() {
		Log.d("onDeviceUnplugged");
	}

	@Override
	public void onError(UMSSwipeBasic.ErrorCode code, String message) {
		Log.d("onError: " + code + " " + message);
	}

	@Override
	public void onDisplayText(String message) {
		Log.d("onDisplayText: " + message);
	}

	@Override
	public void onPowerDown() {
		Log.d("onPowerDown");
	}

	@Override
	public void onReturnAuthenticateDeviceResult(String sig, String deviceId) {
		Log.d("onReturnAuthenticateDeviceResult: " + sig + " " + deviceId);
	}

	@Override
	public void onReturnPINResult(UMSSwipeBasic.PINResult result, String track2, String nextTransmitKey) {
		// A null track2 or key, as DummyDriver and the fixed PIN answer send, is logged as null.
		Log.d("onReturnPINResult: " + result + " " + track2 + " " + nextTransmitKey);
	}
}
