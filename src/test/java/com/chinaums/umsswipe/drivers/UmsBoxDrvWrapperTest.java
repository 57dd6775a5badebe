/*
 * Tests UmsBoxDrvWrapper, first as the factory builds it for iBoxPay with the box of serial
 * 880000000000 behind it. It is then tested around a BoxDrvInterface of the test's own, which
 * records each sent command as hex and lets the test push replies, timeouts and errors through the
 * registered callback. Each test follows requests from the call to the callbacks BoxHost records,
 * idling where the answer is posted to the main looper. Together the tests cover plug events, the
 * device check, authentication, a card read with a bad swipe and a retry, error mapping, resend on
 * timeout, closing on reset and unplug, and the fixed answers.
 */
package com.chinaums.umsswipe.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioManager;

import com.chinaums.umsbox.api.BoxDrvCallback;
import com.chinaums.umsbox.api.BoxDrvInterface;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasic.CheckCardResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.ErrorCode;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PINResult;
import com.chinaums.umsswipe.utils.ByteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import standin.CardReaderBox;

@RunWith(RobolectricTestRunner.class)
public class UmsBoxDrvWrapperTest extends BoxHost {

	/**
	 * Only the delegate is the test's; the factory picks and opens the box itself.
	 */
	private UMSSwipeBasic newDriver() {
		UMSSwipeBasic driver = UmsSwipeDriverFactory.newDriverInstance(UmsSwipeDriverFactory.iBoxPay, context);
		driver.setUMSSwipeDelegate(delegate);
		return driver;
	}

	@Test
	public void plugDetection() {
		UMSSwipeBasic driver = newDriver();
		driver.startAudio();
		plug(1);
		assertEquals(Arrays.asList("onDevicePlugged"), calls);
		assertTrue(driver.isDevicePresent());
		// A second plug with state 1 while present must not fire onDevicePlugged again, so calls
		// keeps one entry.
		plug(1);
		assertEquals(1, calls.size());
		plug(0);
		assertEquals(Arrays.asList("onDevicePlugged", "onDeviceUnplugged"), calls);
		assertFalse(driver.isDevicePresent());
		plug(1);
		// Audio becoming noisy counts as an unplug, giving the fourth callback without a plug(0).
		context.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		idle();
		assertEquals(Arrays.asList("onDevicePlugged", "onDeviceUnplugged", "onDevicePlugged", "onDeviceUnplugged"), calls);
		plug(1);
		// After stopAudio the driver reports no device even though the jack still holds the box.
		driver.stopAudio();
		assertFalse(driver.isDevicePresent());
	}

	@Test
	public void checkDevice() {
		UMSSwipeBasic driver = newDriver();
		// The check is answered with no box plugged as well; args keeps only the latest arguments,
		// so this false is overwritten before the assert on true.
		driver.checkDevice();
		idle();
		plug(1);
		driver.checkDevice();
		idle();
		assertEquals(Arrays.asList("onReturnCheckDeviceResult", "onReturnCheckDeviceResult"), calls);
		assertEquals(true, args.get("onReturnCheckDeviceResult")[0]);
		// After the unplug the next check answers false, so the answer follows the jack at each
		// check.
		plug(0);
		driver.checkDevice();
		idle();
		assertEquals(false, args.get("onReturnCheckDeviceResult")[0]);
	}

	@Test
	public void authenticateDevice() {
		UMSSwipeBasic driver = newDriver();
		// Before any plug, the only callback is onNoDeviceDetected.
		driver.authenticateDevice("0123456789abcdef");
		idle();
		assertEquals(Arrays.asList("onNoDeviceDetected"), calls);
		plug(1);
		driver.authenticateDevice("0123456789abcdef");
		idle();
		Object[] result = args.get("onReturnAuthenticateDeviceResult");
		// The signature is 16 bytes as 32 hex digits, and the device id is the serial of the box
		// behind the iBoxPay driver.
		assertTrue(((String) result[0]).matches("[0-9a-f]{32}"));
		assertEquals("880000000000", result[1]);
		// A different random must give a different signature.
		driver.authenticateDevice("fedcba9876543210");
		idle();
		assertNotEquals(result[0], args.get("onReturnAuthenticateDeviceResult")[0]);
		calls.clear();
		// A random of 4 hex digits, not the 16 used above, is answered by onError alone with
		// INPUT_INVALID.
		driver.authenticateDevice("0123");
		idle();
		assertEquals(Arrays.asList("onError"), calls);
		assertEquals(ErrorCode.INPUT_INVALID, args.get("onError")[0]);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void checkCard() {
		UMSSwipeBasic driver = newDriver();
		plug(1);
		calls.clear();
		// The arguments are the order id, the track random and the auth random; driverErrors shows
		// where the first two land in the read command.
		driver.checkCard("000000000001", "0a0b0c0d0e0f", "0123456789abcdef");
		idle();
		// The read waits for a swipe, so only onWaitingForCard arrives.
		assertEquals(Arrays.asList("onWaitingForCard"), calls);
		// A track without '=' is a bad swipe: the driver shows a prompt and waits for the card
		// again.
		CardReaderBox.swipe("6222021234567894");
		idle();
		assertEquals(Arrays.asList("onWaitingForCard", "onDisplayText", "onWaitingForCard"), calls);
		assertEquals("请再刷一次！", args.get("onDisplayText")[0]);
		// With '=' the swipe completes; the box sends only the PAN's first six and last four
		// digits, which the driver shows with the middle masked.
		CardReaderBox.swipe("6222021234567894=2512101");
		idle();
		assertEquals("onReturnCheckCardResult", calls.get(3));
		assertEquals(CheckCardResult.OLD_DEVICE, args.get("onReturnCheckCardResult")[0]);
		Hashtable<String, String> table = (Hashtable<String, String>) args.get("onReturnCheckCardResult")[1];
		assertEquals("622202******7894", table.get("maskedPAN"));
		// 256 hex digits are the 128-byte block that RSA with a 1024-bit key gives.
		assertTrue(table.get("encTrack2RSA").matches("[0-9a-f]{256}"));
		assertEquals("880000000000", table.get("deviceId"));
		// authData is 16 bytes as 32 hex digits.
		assertTrue(table.get("authData").matches("[0-9a-f]{32}"));
		// A 3-byte track random is refused inside the call: the assert comes without idle.
		driver.checkCard("000000000001", "0a0b0c", "0123456789abcdef");
		assertEquals(ErrorCode.INPUT_INVALID, args.get("onError")[0]);
		assertEquals("磁道随机数错误", args.get("onError")[1]);
	}

	/** A box driver of the test's own: it keeps what the wrapper sends and answers nothing. */
	private final List<String> sent = new ArrayList<String>();
	/**
	 * Counts closeDevice calls, so a repeated reset can be told from a single close.
	 */
	private int closed = 0;
	/**
	 * The callback the wrapper registers; the test calls it to play the box's replies, and null
	 * shows the wrapper has unregistered.
	 */
	private BoxDrvCallback box;
	private final BoxDrvInterface testDriver = new BoxDrvInterface() {
		public void initDriver(android.content.Context appContext) {}
		// Always opens, whatever the jack, so requests reach send without a plug.
		public boolean checkAndOpenDevice() { return true; }
		public void closeDevice() { closed++; }
		public void register(BoxDrvCallback cb) { box = cb; }
		public void unregister() { box = null; }
		// Answers nothing, so every reply in driverErrors is played by hand through box.
		public boolean send(byte[] cmd) { sent.add(ByteUtils.byteArray2HexString(cmd)); return true; }
	};

	/**
	 * Idles first so that an error posted to the main looper reaches the delegate before the
	 * check.
	 */
	private void assertError(ErrorCode code, String message) {
		idle();
		assertEquals(code, args.get("onError")[0]);
		assertEquals(message, args.get("onError")[1]);
	}

	@Test
	public void driverErrors() {
		UmsBoxDrvWrapper driver = new UmsBoxDrvWrapper(testDriver, context);
		driver.setUMSSwipeDelegate(delegate);
		driver.authenticateDevice("0123456789abcdef");
		idle();
		// Sent as e1, command 04, a two-byte length 00 09, then 01 and the 8-byte random: 1 + 8 =
		// 9 bytes counted.
		assertEquals(Arrays.asList("e104000901" + "0123456789abcdef"), sent);
		// Replies carry a status byte after the command; status 94 on command 04 maps to
		// COMM_ERROR with its own message.
		box.onReceive(ByteUtils.hexString2ByteArray("e1 04 94 00 00"));
		assertError(ErrorCode.COMM_ERROR, "设备认证失败");
		// A reply for command 09, which the wrapper never sends, maps to CMD_NOT_AVAILABLE.
		box.onReceive(ByteUtils.hexString2ByteArray("e1 09 00 00 00"));
		assertError(ErrorCode.CMD_NOT_AVAILABLE, "无此指令");
		box.onTimeout();
		assertError(ErrorCode.TIMEOUT, "超时");
		// Box errors and warnings both reach the delegate as UNKNOWN with the box's text; the
		// box's number does not appear in the callback.
		box.onError(7, "box error");
		assertError(ErrorCode.UNKNOWN, "box error");
		box.onWarning(8, "box warning");
		assertError(ErrorCode.UNKNOWN, "box warning");

		driver.checkCard("000000000001", "0a0b0c0d0e0f", "0123456789abcdef");
		// A good authenticate reply, with a 16-byte signature and a 6-byte serial (0x16 = 22
		// bytes), makes checkCard go on to the read, so checkCard authenticates first.
		box.onReceive(ByteUtils.hexString2ByteArray("e1 04 00 00 16 " + "00112233445566778899aabbccddeeff 880000000009"));
		// The read is e1 02, length 00 13, then 02, the 6-byte track random and the order id's 12
		// ASCII bytes: 1 + 6 + 12 = 19 = 0x13.
		String read = "e102001302" + "0a0b0c0d0e0f" + ByteUtils.byteArray2HexString("000000000001".getBytes());
		assertEquals(read, sent.get(sent.size() - 1));
		// A timeout while the read waits sends the same read again instead of the TIMEOUT error
		// seen above.
		box.onTimeout();
		idle();
		assertEquals(Arrays.asList(read, read), sent.subList(sent.size() - 2, sent.size()));

		// A second reset closes nothing more and the callback stays unregistered.
		driver.resetUMSSwipe();
		driver.resetUMSSwipe();
		assertEquals(1, closed);
		assertNull(box);
		// Once audio is started and the box has been opened by a request, an unplug closes it and
		// unregisters, so closed reaches 2.
		driver.startAudio();
		plug(1);
		driver.authenticateDevice("0123456789abcdef");
		idle();
		plug(0);
		assertEquals(2, closed);
		assertNull(box);
	}

	@Test
	public void fixedAnswers() {
		UMSSwipeBasic driver = newDriver();
		// These answers come without idle, so each is delivered inside the call.
		driver.getDeviceInfo();
		assertEquals("true", ((Hashtable<?, ?>) args.get("onReturnDeviceInfo")[0]).get("isOldDevice"));
		driver.getKsn();
		assertTrue(((Hashtable<?, ?>) args.get("onReturnKsn")[0]).isEmpty());
		driver.requestPIN();
		assertEquals(PINResult.UNSUPPORTED, args.get("onReturnPINResult")[0]);
		assertEquals("UmsBoxDrvWrapper 1.0.0", driver.getApiVersion());
	}
}
