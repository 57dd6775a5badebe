// Stand-in (stubs/): plays a vendor's card-reader box, which is a device that no registry serves.
package com.iboxpay.sdk.ums;

import standin.CardReaderBox;

/**
 * Stand-in for iBoxPay's box driver, which no registry serves: the shared stand-in box under a
 * serial of its own.
 */
public class IBoxpayBoxDriver extends CardReaderBox {
	public IBoxpayBoxDriver() {
		super("880000000000");
	}
}
