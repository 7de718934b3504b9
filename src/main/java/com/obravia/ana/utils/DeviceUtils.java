/*
 * Returns the platform release, device model and brand straight from Build's static fields.
 */
package com.obravia.ana.utils;

import android.os.Build;

public class DeviceUtils {

	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}
}
