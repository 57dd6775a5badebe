/*
 * Runs one app-style session with a factory driver, chosen by the supplier system property, and a
 * UMSSwipeDelegateAdaptor subclass that prints the callbacks of interest. The session plugs the
 * box, checks it, authenticates, starts a card read and swipes the track2 property. After each
 * step waitForCallback drains the main looper until print has counted one more callback, so the
 * steps stay in order though answers arrive later. Output goes to standard output and nothing is
 * asserted, so the run passes whatever the driver answers.
 */
package com.chinaums.umsswipe.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;
import com.chinaums.umsswipe.drivers.UmsSwipeDriverFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Hashtable;

import standin.CardReaderBox;

/**
 * What an app does with the library, on Robolectric's Android host with the stand-in box:
 * mvn -B -q test -Dtest=SwipeExample -Dsupplier=0 -Dtrack2=6222021234567894=2512101
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeExample {
	/**
	 * Counts print calls, which waitForCallback compares against; the version line counts too.
	 */
	private int callbacks = 0;

	private void print(String line) {
		System.out.println(line);
		callbacks++;
	}

	/** Runs the main looper, as an app's UI thread does, until the next callback arrives. */
	private void waitForCallback() throws InterruptedException {
		// Gives up after 500 rounds with 10 ms sleeps, five seconds of sleep, so a step that never
		// answers does not hang the run.
		int seen = callbacks;
		for (int i = 0; i < 500 && callbacks == seen; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void run() throws InterruptedException {
		Context context = RuntimeEnvironment.getApplication();
		// Integer.getInteger gives 0 when the property is unset or not a number.
		UMSSwipeBasic driver = UmsSwipeDriverFactory.newDriverInstance(Integer.getInteger("supplier", 0), context);
		driver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor() {
			@Override
			public void onDevicePlugged() { print("onDevicePlugged"); }
			@Override
			public void onNoDeviceDetected() { print("onNoDeviceDetected"); }
			@Override
			public void onReturnCheckDeviceResult(boolean result) { print("onReturnCheckDeviceResult " + result); }
			@Override
			public void onReturnAuthenticateDeviceResult(String sig, String deviceId) {
				print("onReturnAuthenticateDeviceResult " + sig + " " + deviceId);
			}
			@Override
			public void onWaitingForCard() { print("onWaitingForCard"); }
			@Override
			public void onDisplayText(String message) { print("onDisplayText " + message); }
			@Override
			public void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult result, Hashtable<String, String> dicResult) {
				print("onReturnCheckCardResult " + result + " " + dicResult);
			}
			@Override
			public void onError(UMSSwipeBasic.ErrorCode code, String message) { print("onError " + code + " " + message); }
		});
		print(driver.getApiVersion());
		// Started before the jack broadcast so that the plug can be reported, as in
		// UmsBoxDrvWrapperTest's plug test.
		driver.startAudio();

		// The host's part: the box goes into the headset jack.
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
		context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		waitForCallback();

		// Each request waits for one callback; for checkCard that is onWaitingForCard, and the
		// card result comes only after the swipe.
		driver.checkDevice();
		waitForCallback();
		driver.authenticateDevice("0123456789abcdef");
		waitForCallback();
		driver.checkCard("000000000001", "0a0b0c0d0e0f", "0123456789abcdef");
		waitForCallback();

		// The user swipes a card on the stand-in box.
		CardReaderBox.swipe(System.getProperty("track2", "6222021234567894=2512101"));
		waitForCallback();
		// After this the driver reports no device, as plugDetection checks.
		driver.stopAudio();
	}
}
