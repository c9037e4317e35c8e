package com.sc.sc_abookn;

// BLE advertising helper held (unused) by the push service.

public class XidAdvertise {
}
