/*
 * Checks that supplier codes 0 to 3 each give a driver whose box answers authentication with its
 * own serial, 88000000000 followed by the code. It also checks that code 9 gives DummyDriver's
 * answers, and that a driver with no delegate set still logs its callbacks in
 * UMSSwipeDelegateAdaptor's format under the UMSSwipe tag.
 */
package com.chinaums.umsswipe.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chinaums.umsswipe.api.UMSSwipeBasic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UmsSwipeDriverFactoryTest extends BoxHost {

	@Test
	public void supplierCodes() {
		// One plug before the loop serves every driver, since the AudioManager flag stays set
		// while each new box opens.
		plug(1);
		for (int code = 0; code <= 3; code++) {
			UMSSwipeBasic driver = UmsSwipeDriverFactory.newDriverInstance(code, context);
			driver.setUMSSwipeDelegate(delegate);
			driver.authenticateDevice("0123456789abcdef");
			idle();
			// args keeps only the latest arguments, so each pass checks the driver just made.
			assertEquals("88000000000" + code, args.get("onReturnAuthenticateDeviceResult")[1]);
		}
		calls.clear();
		UMSSwipeBasic dummy = UmsSwipeDriverFactory.newDriverInstance(9, context);
		dummy.setUMSSwipeDelegate(delegate);
		// No idle is needed before the asserts: this driver answers inside each call.
		dummy.checkDevice();
		dummy.checkCard("000000000001", "0a0b0c0d0e0f", "0123456789abcdef");
		assertEquals(Arrays.asList("onReturnCheckDeviceResult", "onNoDeviceDetected"), calls);
		assertEquals(false, args.get("onReturnCheckDeviceResult")[0]);
	}

	@Test
	public void defaultDelegate() {
		plug(1);
		// No delegate is set, so the check can be seen only through the log.
		UmsSwipeDriverFactory.newDriverInstance(UmsSwipeDriverFactory.iBoxPay, context).checkDevice();
		idle();
		assertTrue(ShadowLog.getLogsForTag("UMSSwipe").toString().contains("onReturnCheckDeviceResult: true"));
	}
}
