// Stand-in (stubs/): plays a vendor's card-reader box, which is a device that no registry serves.
package com.newland.mobjack;

import standin.CardReaderBox;

/**
 * Stand-in for NewLand's box driver, which no registry serves: the shared stand-in box under a
 * serial of its own.
 */
public class NLMobileMSRBoxDriver extends CardReaderBox {
	public NLMobileMSRBoxDriver() {
		super("880000000002");
	}
}
