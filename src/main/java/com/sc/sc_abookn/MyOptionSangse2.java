package com.sc.sc_abookn;

/**
 * One subject's settings as MyOptionSangse, opened by MyOption_New_Sub2 from API 18 on, where
 * Bluetooth LE is there: the beacon method is offered too.
 */
public class MyOptionSangse2 extends MyOptionSangse {

	@Override
	protected boolean beaconuse() {
		return true;
	}
}
