// Stand-in (stubs/): plays a vendor's card-reader box, which is a device that no registry serves.
package com.sunyard.ipos;

import standin.CardReaderBox;

/**
 * Stand-in for Sunyard's box driver, which no registry serves: the shared stand-in box under a
 * serial of its own.
 */
public class SunyardIposDriver extends CardReaderBox {
	public SunyardIposDriver() {
		super("880000000001");
	}
}
