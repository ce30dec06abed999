/*
 * Static helpers that read this app's version, device identifiers and installed-package state
 * through Context services. Each falls back to a default value for the failures it catches.
 */
package com.elbebex.auth.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.zennora.openapi.common.log.WkLog;

public class DeviceInfo {

	/**
	 * Return the application version name like 3.5.1
	 */
	public static String getVersionName(Context context) {
		// Returned when this app's own package lookup throws NameNotFoundException.
		String versionName = "0.0";
		try {
			PackageInfo pInfo;
			pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (NameNotFoundException e) {
			WkLog.e(e);
			WkLog.e("No app version found");
		}
		return versionName;
	}

	/**
	 * Return the application version code like 12
	 */
	public static int getVersionCode(Context context) {
		// Stays 0 if the package lookup fails.
		int versionCode = 0;
		try {
			PackageInfo pInfo;
			pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = pInfo.versionCode;
		} catch (NameNotFoundException e) {
			WkLog.e(e);
			WkLog.e("No app version found");
		}
		return versionCode;
	}

	/**
	 * Return the device IMEI value.
	 */
	public static String getDeviceId(Context context) {
		// A SecurityException from the call, for example without phone-state permission, ends in
		// "".
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				return telephonyManager.getDeviceId();
			} else {
				return "";
			}
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getMacAddress(Context mContext) {
		// Any exception in this block, such as from a null WifiManager, is swallowed and ends in
		// the final "".
		try {
			WifiManager wifi = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// A null connection info also ends in "".
			if (info != null) {
				String macAddress = info.getMacAddress();
				return macAddress;
			}
		} catch (Exception e) {
		}
		return "";
	}
	
	/**
	 * Detect package whether installed
	 */
	public static boolean isPackageInstalled(Context context, String pkgName) {
		// Null or empty names return false without querying the package manager.
		if (pkgName == null || pkgName.length() == 0) {
			return false;
		}
		try {
			PackageManager pkgMgr = context.getPackageManager();
			//GET_UNINSTALLED_PACKAGES = 0x00002000
			int flags = 0x00002000;
			// Returns true if the lookup succeeds; NameNotFoundException returns false.
			pkgMgr.getApplicationInfo(pkgName, flags);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}
}
