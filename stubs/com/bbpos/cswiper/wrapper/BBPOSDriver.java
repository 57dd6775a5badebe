// Stand-in (stubs/): plays a vendor's card-reader box, which is a device that no registry serves.
package com.bbpos.cswiper.wrapper;

import standin.CardReaderBox;

/**
 * Stand-in for GJack's box driver, which no registry serves: the shared stand-in box under a
 * serial of its own.
 */
public class BBPOSDriver extends CardReaderBox {
	public BBPOSDriver() {
		super("880000000003");
	}
}
