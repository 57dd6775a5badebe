/*
 * Answers every request on the caller's thread with no box behind it, passing each answer straight
 * to the delegate stored by setUMSSwipeDelegate, so that call must come before any request that
 * answers. Device queries return or report false, data requests call onNoDeviceDetected, PIN entry
 * reports UNSUPPORTED, and reset and audio calls do nothing.
 */
package com.chinaums.umsswipe.drivers;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;

/**
 * The driver for an unknown supplier code: no box stands behind it, so every request that needs
 * one answers that no device is there.
 */
public class DummyDriver implements UMSSwipeBasic {
	static final String versionInfo = "DummyDriver 1.0.0";

	private UMSSwipeBasicDelegate delegate;

	@Override
	public void setUMSSwipeDelegate(UMSSwipeBasicDelegate listener) {
		delegate = listener;
	}

	@Override
	public void resetUMSSwipe() {
	}

	@Override
	public boolean isDevicePresent() {
		// Fixed false: no jack state is read, so a plugged box never changes it.
		return false;
	}

	@Override
	public String getApiVersion() {
		return versionInfo;
	}

	@Override
	public void stopAudio() {
	}

	@Override
	public void startAudio() {
	}

	@Override
	public void checkDevice() {
		// Unlike the other requests, a device check answers through its own callback with false
		// rather than onNoDeviceDetected.
		delegate.onReturnCheckDeviceResult(false);
	}

	@Override
	public void getDeviceInfo() {
		delegate.onNoDeviceDetected();
	}

	@Override
	public void getKsn() {
		delegate.onNoDeviceDetected();
	}

	@Override
	public void authenticateDevice(String authRandom) {
		delegate.onNoDeviceDetected();
	}

	@Override
	public void checkCard(String transId, String trackRandom, String authRandom) {
		delegate.onNoDeviceDetected();
	}

	@Override
	public void requestPIN() {
		// Track 2 and the next transmit key are both null, since no PIN is ever taken.
		delegate.onReturnPINResult(UMSSwipeBasic.PINResult.UNSUPPORTED, null, null);
	}
}
