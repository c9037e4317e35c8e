package com.sc.sc_abookn;

// BLE advertising helper of the home screen; nothing calls more than the constructor.

public class Advertise {

	public Advertise() {
	}
}
